package GalsaVex;

/**
 * ML-KEM polynomial arithmetic (NTT, compression, encoding). Not part of this driver.
 */
final class PolyMath {
	private PolyMath() {
	}

	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("ML-KEM is not part of this driver.");
	}

	static void ntt(Polynomial p) { throw none(); }
	static void inverseNtt(Polynomial p) { throw none(); }
	static void innerProduct(Polynomial out, PolyVector a, PolyVector b) { throw none(); }
	static void add(Polynomial a, Polynomial b) { throw none(); }
	static void subtract(Polynomial a, Polynomial b) { throw none(); }
	static void compress(Polynomial p, int bits) { throw none(); }
	static void decompress(Polynomial p, int bits) { throw none(); }
	static void encode(byte[] out, int off, Polynomial p, int bits) { throw none(); }
	static void decode(Polynomial p, byte[] in, int off, int bits) { throw none(); }
	static int reduce(int a) { throw none(); }
}
