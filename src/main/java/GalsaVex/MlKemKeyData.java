package GalsaVex;

/**
 * The working key material of an ML-KEM key pair.
 */
class MlKemKeyData {
	byte[] rho = new byte[32];
	byte[] publicKeyHash = new byte[32];
	byte[] rejectionSeed = new byte[32];
	byte[] publicKey;
	byte[] privateKey;
	PolyVector secret;
	PolyVector publicVector;
	/** The matrix A, one vector per row. */
	PolyVector[] matrix;

	MlKemKeyData(MlKemParameters params) {
		secret = new PolyVector(params.k);
		publicVector = new PolyVector(params.k);
	}
}
