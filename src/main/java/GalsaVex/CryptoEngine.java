package GalsaVex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash engine: init with an algorithm name, feed data with update, read the hash after the last
 * update.
 */
class CryptoEngine {
	private MessageDigest digest;
	private byte[] hash;

	void init(String algorithm) throws CryptoException {
		try {
			digest = MessageDigest.getInstance(algorithm);
			hash = null;
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException("Unknown hash algorithm: " + algorithm);
		}
	}

	boolean isUninitialized() {
		return digest == null;
	}

	void update(byte[] data, boolean last) throws CryptoException {
		update(data, 0, data.length, last);
	}

	void update(byte[] data, int offset, int length, boolean last) throws CryptoException {
		if (digest == null)
			throw new CryptoException("Hash engine is not initialized.");
		digest.update(data, offset, length);
		if (last)
			hash = digest.digest();
	}

	byte[] getHash() {
		return hash;
	}
}
