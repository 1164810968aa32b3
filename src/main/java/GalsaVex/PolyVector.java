package GalsaVex;

/**
 * A vector of ML-KEM polynomials.
 */
class PolyVector {
	Polynomial[] polys;

	PolyVector(int k) {
		polys = new Polynomial[k];
		for (int i = 0; i < k; i++)
			polys[i] = new Polynomial();
	}
}
