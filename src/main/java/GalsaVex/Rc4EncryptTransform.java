package GalsaVex;

/**
 * Encrypts with RC4. Ciphers are not part of this driver.
 */
class Rc4EncryptTransform extends CipherEngine {
	Rc4EncryptTransform(byte[] key, byte[] iv, int padding, int mode) {
		throw new UnsupportedOperationException("Ciphers are not part of this driver.");
	}
}
