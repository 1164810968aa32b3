package GalsaVex;

/**
 * Encrypts or decrypts data with a cipher key. Ciphers are not part of this driver.
 */
public abstract class CipherEngine {
}
