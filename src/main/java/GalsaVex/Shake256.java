package GalsaVex;

/**
 * The SHAKE256 extendable-output function (FIPS 202). Not part of this driver.
 */
final class Shake256 {
	private Shake256() {
	}

	static void digest(byte[] out, int outOff, int outLen, byte[] in, int inOff, int inLen) {
		throw new UnsupportedOperationException("SHAKE256 is not part of this driver.");
	}
}
