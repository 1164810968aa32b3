package GalsaVex;

import java.security.MessageDigest;

/**
 * Hashing for the OAuth code (PKCE). The decryption of hidden data (the callback listener's
 * built-in certificate) is not part of this build: that data stays encrypted.
 */
public final class CipherUtils {

  private CipherUtils() {
  }

  public static byte[] digest(String algorithm, byte[] data) throws AttributeException {
    try {
      return MessageDigest.getInstance(algorithm).digest(data);
    } catch (Exception e) {
      throw new AttributeException("digest", "The " + algorithm + " digest is not available: " + e.getMessage(), e);
    }
  }

  /** Not available: hidden data is not decrypted in this build. */
  public static byte[] decrypt(String key, String data) throws AttributeException {
    throw new AttributeException("decrypt", "Encrypted built-in data cannot be decrypted in this build.");
  }
}
