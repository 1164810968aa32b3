package GalsaVex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A response body kept in memory. */
public class ResponseBuffer extends ByteArrayOutputStream {

  /** The body as UTF-8 text. */
  public String getText() {
    return new String(toByteArray(), StandardCharsets.UTF_8);
  }
}
