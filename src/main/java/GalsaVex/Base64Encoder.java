package GalsaVex;

/**
 * Text and Base64 conversions of rendered output.
 */
public class Base64Encoder {

  public static String encode(byte[] data) {
    return java.util.Base64.getEncoder().encodeToString(data);
  }

  /** The UTF-8 bytes of rendered text. */
  public static byte[] toBytes(String text) {
    return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }
}
