package GalsaVex;

/**
 * Decrypts with RC4. Ciphers are not part of this driver.
 */
class Rc4DecryptTransform extends CipherEngine {
	Rc4DecryptTransform(byte[] key, byte[] iv, int padding, int mode) {
		throw new UnsupportedOperationException("Ciphers are not part of this driver.");
	}
}
