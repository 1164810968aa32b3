package GalsaVex;

/**
 * ML-KEM sampling, hashing and vector operations (FIPS 203). Not part of this driver.
 */
final class MlKemPrimitives {
	private MlKemPrimitives() {
	}

	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("ML-KEM is not part of this driver.");
	}

	static void hashG(byte[] out, byte[] in, int off, int len) { throw none(); }
	static void hashH(byte[] out, byte[] in, int off, int len) { throw none(); }
	static PolyVector[] generateMatrix(MlKemParameters params, byte[] rho) { throw none(); }
	static void sampleNoise(Polynomial p, MlKemParameters params, byte[] seed, int nonce, boolean eta1) { throw none(); }
	static void multiplyAccumulate(PolyVector out, PolyVector[] matrix, PolyVector v, int k) { throw none(); }
	static void multiplyTransposed(PolyVector out, PolyVector[] matrix, PolyVector v, int k) { throw none(); }
	static void addVector(PolyVector a, PolyVector b) { throw none(); }
	static void compressVector(PolyVector v, int bits) { throw none(); }
	static void encodeVector(byte[] out, int off, PolyVector v) { throw none(); }
	static boolean decodeVector(PolyVector v, byte[] in, int off) { throw none(); }
}
