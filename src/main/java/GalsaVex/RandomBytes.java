package GalsaVex;

/**
 * Cryptographically strong random bytes.
 */
final class RandomBytes {
	private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

	private RandomBytes() {
	}

	static byte[] next(int n) {
		byte[] b = new byte[n];
		RANDOM.nextBytes(b);
		return b;
	}
}
