package GalsaVex;

/**
 * A polynomial of the ML-KEM ring: 256 coefficients.
 */
class Polynomial {
	int[] coeffs = new int[256];

	void copyFrom(Polynomial other) {
		System.arraycopy(other.coeffs, 0, coeffs, 0, coeffs.length);
	}
}
