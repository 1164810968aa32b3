package GalsaVex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a stream to another. */
final class StreamCopier {

  private StreamCopier() {
  }

  /** Copies all of the input; the handler and expected total are for progress reporting (none here). */
  static void copy(InputStream in, OutputStream out, OutputHandler handler, long total) throws IOException {
    in.transferTo(out);
  }
}
