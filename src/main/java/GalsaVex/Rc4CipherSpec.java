/*
 * Sets the RC4 key and block size ranges and defaults, and builds the RC4 encrypt and decrypt
 * transforms only while the RC4 flag is enabled.
 */
package GalsaVex;

public class Rc4CipherSpec extends CipherAlgorithm  {
	public Rc4CipherSpec() {
		// Keys may be from 8 bits (with LIMITED_KEYS set) or 112 bits up to 2048, in steps of 8.
		this.keySizes = new SizeRange[] { new SizeRange(ByteConstants.LIMITED_KEYS ? 8 : 112, 2048, 8) };
		this.blockSizes = new SizeRange[] { new SizeRange(8, 2048, 8) };

		this.blockLength = 64;
		this.feedbackSize = 64;
		this.keyLength = 128;
		this.mode = 1;
	}

	@Override
	public void generateKey() throws CryptoException {
		// 128 bits / 8 gives 16 random key bytes.
		setKey(RandomBytes.next(keyLength / 8));
	}

	@Override
	public void generateIv() throws CryptoException {
		// 64 bits / 8 gives 8 random IV bytes.
		setIv(RandomBytes.next(blockLength / 8));
	}

	@Override
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException {
		// The flag is checked each time a transform is created, so turning it off stops new
		// encryptors and decryptors.
		if (!ByteConstants.rc4Enabled) {
			throw new CryptoException("RC4 is deprecated.");
		}
		return new Rc4EncryptTransform(key, iv, padding, mode);
	}

	@Override
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException {
		if (!ByteConstants.rc4Enabled) {
			throw new CryptoException("RC4 is deprecated.");
		}

		return new Rc4DecryptTransform(key, iv, padding, mode);
	}
}
