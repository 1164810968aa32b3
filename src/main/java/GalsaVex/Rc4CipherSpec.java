package GalsaVex;

/**
 * RC4 settings: key sizes from 112 bits (8 when short keys are allowed) up to 2048 in steps of 8,
 * default 128-bit key and 64-bit block.
 */
public class Rc4CipherSpec extends SymmetricCipherSpec  {
	public Rc4CipherSpec() {
		this.legalKeySizes = new SizeRange[] { new SizeRange(ByteConstants.shortKeysAllowed ? 8 : 112, 2048, 8) };
		this.legalBlockSizes = new SizeRange[] { new SizeRange(8, 2048, 8) };

		this.blockSize = 64;
		this.feedbackSize = 64;
		this.keySize = 128;
		this.mode = 1;
	}

	@Override
	public void generateKey() throws CryptoException {
		// Sizes are in bits, so the default 128-bit key gives 16 random bytes.
		setKey(RandomBytes.next(keySize / 8));
	}

	@Override
	public void generateIv() throws CryptoException {
		setIv(RandomBytes.next(blockSize / 8));
	}

	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
		// Transforms are refused unless RC4 is enabled globally.
		if (!ByteConstants.rc4Enabled) {
			throw new CryptoException("RC4 is deprecated.");
		}
		return new Rc4EncryptTransform(key, iv, padding, mode);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
		if (!ByteConstants.rc4Enabled) {
			throw new CryptoException("RC4 is deprecated.");
		}

		return new Rc4DecryptTransform(key, iv, padding, mode);
	}
}
