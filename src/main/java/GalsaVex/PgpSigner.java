package GalsaVex;

/**
 * Signs with an external key; may replace the key id in keyId[0].
 */
interface PgpSigner {
	void sign(String secretKey, String keyData, String keyPackets, String[] keyId);
}
