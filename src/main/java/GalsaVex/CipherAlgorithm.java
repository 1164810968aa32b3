package GalsaVex;

/**
 * Settings of a symmetric cipher: legal key and block sizes, lengths in bits, mode and padding,
 * and the current key and IV.
 */
public abstract class CipherAlgorithm {
	protected SizeRange[] keySizes;
	protected SizeRange[] blockSizes;
	protected int ivLength;
	protected int blockLength;
	protected int keyLength;
	protected int feedbackSize;
	protected int mode;
	protected int padding;
	protected byte[] key;
	protected byte[] iv;

	public void setKey(byte[] key) {
		this.key = key;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public abstract void generateKey() throws CryptoException;
	public abstract void generateIv() throws CryptoException;
	public abstract CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException;
	public abstract CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException;
}
