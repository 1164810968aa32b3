package GalsaVex;

/**
 * OpenPGP helpers. OpenPGP is not part of this driver, so they throw.
 */
final class PgpUtil {
	private PgpUtil() {
	}

	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("OpenPGP is not part of this driver.");
	}

	static String getErrorMessage(int code) { throw none(); }
	static void appendAlgorithm(Buffer out, int algorithm) { throw none(); }
	static boolean isValidKey(String key) { throw none(); }
}
