package GalsaVex;

/**
 * Decrypts with a block cipher in a given mode and padding. Ciphers are not part of this driver.
 */
class DecryptingEngine extends CipherEngine {
	DecryptingEngine(byte[] key, byte[] iv, int mode, int padding, int blockLength) {
		throw new UnsupportedOperationException("Ciphers are not part of this driver.");
	}
}
