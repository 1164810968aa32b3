package GalsaVex;

import java.util.Vector;

/**
 * An OpenPGP key with its subkeys, user ids and signatures. OpenPGP is not part of this driver,
 * so its operations throw.
 */
class PgpKey {
	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("OpenPGP is not part of this driver.");
	}

	static void collectPackets(PgpKey key, boolean secret, Vector packets) { throw none(); }
	Vector getSubkeys() { throw none(); }
	int getAlgorithm() { throw none(); }
	String getFingerprint() { throw none(); }
	int getKeyLength() { throw none(); }
	int getCapabilities(boolean all) { throw none(); }
	int getKeyType() { throw none(); }
	int getPacketCount() { throw none(); }
	boolean hasKeyId(String keyId) { throw none(); }
	boolean hasFingerprint(String fingerprint) { throw none(); }
	void selectKeyId(String keyId) { throw none(); }
	void refresh() { throw none(); }
	void writeKeyPackets(Buffer out) { throw none(); }
	void writeKeyData(Buffer out, boolean withAlgorithm) { throw none(); }
	void writeSecretKey(Buffer out) { throw none(); }
	void writeUserId(Buffer out) { throw none(); }
	void writeComment(Buffer out) { throw none(); }
	void writeTrustPacket(Buffer out) { throw none(); }
	void writeSignatures(Buffer out) { throw none(); }
	void writeDescription(Buffer out) { throw none(); }
	void writeKeyInfo(Buffer out) { throw none(); }
	void exportPublicKey(PgpKey target) { throw none(); }
	void decryptSecretKey(String passphrase, Buffer key) { throw none(); }
	void loadSecretKey(PgpKey publicKey, String key, String passphrase) { throw none(); }
	void sign(byte type, PgpSignature sig, String keyIdPattern, int option, PgpParameters vars) { throw none(); }
	void encrypt(CryptoEngine cry, byte cipher, PgpParameters vars, String keyId, PgpDataStream out, String keyIdPattern, int option, boolean os) { throw none(); }
	boolean verify(PgpDataStream in, String sigFile, CryptoEngine cry) { throw none(); }
	void decrypt(PgpSessionData data, String keyId) { throw none(); }
	void encryptData(PgpSessionData data, String keyIdPattern, int option, int cipher) { throw none(); }
}
