package GalsaVex;

/**
 * An ML-KEM parameter set (FIPS 203): module rank k, compression bits du and dv, and the encoded
 * sizes.
 */
class MlKemParameters {
	int k;
	int du;
	int dv;
	int publicKeyLength;
	int privateKeyLength;
	int cipherTextLength;

	/** Bytes of k polynomials with 12-bit coefficients. */
	static int polyVectorBytes(int k) {
		return 384 * k;
	}

	/** Bytes of k polynomials compressed to du bits per coefficient. */
	static int compressedVectorBytes(int k, int du) {
		return 32 * du * k;
	}
}
