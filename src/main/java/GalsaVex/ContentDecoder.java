package GalsaVex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/** Removes a Content-Encoding (gzip, deflate). */
final class ContentDecoder {

  private ContentDecoder() {
  }

  /** Writes the decoded bytes; false when the encoding is not one this decodes (nothing is written). */
  static boolean decode(byte[] data, String encoding, OutputStream out) {
    String e = encoding == null ? "" : encoding.trim().toLowerCase();
    try {
      InputStream in;
      if (e.equals("gzip") || e.equals("x-gzip")) {
        in = new GZIPInputStream(new ByteArrayInputStream(data));
      } else if (e.equals("deflate")) {
        in = new InflaterInputStream(new ByteArrayInputStream(data));
      } else {
        return false;
      }
      in.transferTo(out);
      return true;
    } catch (IOException ex) {
      throw new AttributeException("mime", "The " + encoding + " content cannot be decoded: " + ex.getMessage(), ex);
    }
  }
}
