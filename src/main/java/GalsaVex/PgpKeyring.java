package GalsaVex;

/**
 * A set of OpenPGP keyrings. OpenPGP is not part of this driver, so its operations throw.
 */
class PgpKeyring {
	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("OpenPGP is not part of this driver.");
	}

	void setErrorHandler(PgpEventHandler handler) { throw none(); }
	void load(String pubring, String secring, String provider) { throw none(); }
	void loadBytes(byte[] pubring, int pubringLen, byte[] secring, int secringLen) { throw none(); }
	PgpKeyHolder findKey(String userId) { throw none(); }
}
