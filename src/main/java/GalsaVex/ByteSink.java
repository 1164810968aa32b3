package GalsaVex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A response body collected in memory. */
public class ByteSink extends ByteArrayOutputStream {

  /** The body as UTF-8 text. */
  public String toText() {
    return new String(toByteArray(), StandardCharsets.UTF_8);
  }
}
