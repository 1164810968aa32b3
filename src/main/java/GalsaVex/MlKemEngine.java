/*
 * Implements ML-KEM key generation, encapsulation and decapsulation over byte arrays whose sizes
 * come from the parameter set. All randomness is passed in by the caller, which makes each
 * operation deterministic for the same inputs. generateKeyPair returns {private, public}, and
 * encapsulate returns {ciphertext, 32-byte shared secret}. The private key holds the encoded
 * secret vector, the public key, a 32-byte public-key hash and a 32-byte rejection seed, in that
 * order. decapsulate decrypts, re-encrypts, and compares the result in constant time. It returns
 * the derived secret on a match and a key derived from the rejection seed and the ciphertext
 * otherwise.
 */
package GalsaVex;

class MlKemEngine
{
	private final MlKemParameters params;

	public MlKemEngine(MlKemParameters parameters) {
		this.params = parameters;
	}

	public byte[][] generateKeyPair(byte[] random) throws CryptoException {
		// The 64-byte seed is split: the first 32 bytes drive key generation and the last 32
		// become the rejection seed.
		checkLength(random, 64, "seed");
		MlKemKeyData keyData = generateKeyMaterial(random);
		byte[][] keyPair = new byte[2][];
		keyPair[0] = encodePrivateKey(keyData);
		keyPair[1] = encodePublicKey(keyData);
		return keyPair;
	}

	public byte[][] encapsulate(byte[] publicKey, byte[] random) throws CryptoException {
		if (publicKey == null || publicKey.length != params.publicKeyLength) {
			throw new CryptoException("Invalid ML-KEM public key length.");
		}
		checkLength(random, 32, "random");
		MlKemKeyData keyData = decodePublicKey(publicKey);
		byte[] input = new byte[64];
		byte[] hash = new byte[64];
		byte[] cipherText = new byte[params.cipherTextLength];
		// The hashG input is the 32-byte random message followed by the public-key hash. Its first
		// 32 output bytes are the shared secret, and its last 32 seed the encryption noise (offset
		// 32).
		System.arraycopy(random, 0, input, 0, 32);
		System.arraycopy(keyData.publicKeyHash, 0, input, 32, 32);
		MlKemPrimitives.hashG(hash, input, 0, input.length);
		encryptCore(cipherText, random, hash, 32, keyData);
		byte[][] result = new byte[2][];
		result[0] = cipherText;
		result[1] = copyOfRange(hash, 0, 32);
		return result;
	}

	public byte[] decapsulate(byte[] privateKey, byte[] cipherText) throws CryptoException {
		if (privateKey == null || privateKey.length != params.privateKeyLength) {
			throw new CryptoException("Invalid ML-KEM private key length.");
		}
		if (cipherText == null || cipherText.length != params.cipherTextLength) {
			throw new CryptoException("Invalid ML-KEM ciphertext length.");
		}
		MlKemKeyData keyData = decodePrivateKey(privateKey);
		// The fallback key is computed before the comparison, so both outcomes do the same hashing
		// work.
		byte[] rejectionKey = hashConcat(keyData.rejectionSeed, cipherText);
		byte[] message = decrypt(cipherText, keyData);
		byte[] input = new byte[64];
		byte[] hash = new byte[64];
		System.arraycopy(message, 0, input, 0, 32);
		System.arraycopy(keyData.publicKeyHash, 0, input, 32, 32);
		MlKemPrimitives.hashG(hash, input, 0, input.length);
		byte[] reEncrypted = new byte[params.cipherTextLength];
		encryptCore(reEncrypted, message, hash, 32, keyData);
		// Re-encrypting the decrypted message must reproduce the received ciphertext byte for byte
		// before the derived secret is released.
		if (constantTimeEquals(cipherText, reEncrypted)) {
			return copyOfRange(hash, 0, 32);
		}
		return rejectionKey;
	}

	private MlKemKeyData generateKeyMaterial(byte[] random) {
		MlKemKeyData keyData = new MlKemKeyData(params);
		byte[] seed = new byte[33];
		byte[] hash = new byte[64];
		byte[] noiseSeed = new byte[32];
		System.arraycopy(random, 0, seed, 0, 32);
		// The seed is 33 bytes: 32 random bytes followed by k. hashG splits its output into rho
		// (bytes 0-31) and the noise seed (32-63).
		seed[32] = (byte) params.k;
		MlKemPrimitives.hashG(hash, seed, 0, seed.length);
		System.arraycopy(hash, 0, keyData.rho, 0, 32);
		System.arraycopy(hash, 32, noiseSeed, 0, 32);
		keyData.matrix = MlKemPrimitives.generateMatrix(params, keyData.rho);
		// The noise nonces run in sequence: for k=3, nonces 0-2 sample the secret and 3-5 sample
		// the error held in publicVector.
		int n = 0;
		for (int i = 0; i < params.k; i++) {
			MlKemPrimitives.sampleNoise(keyData.secret.polys[i], params, noiseSeed, n++, true);
			PolyMath.ntt(keyData.secret.polys[i]);
		}
		for (int i = 0; i < params.k; i++) {
			MlKemPrimitives.sampleNoise(keyData.publicVector.polys[i], params, noiseSeed, n++, true);
			PolyMath.ntt(keyData.publicVector.polys[i]);
		}
		// Combines the matrix and the secret into publicVector, which already holds the NTT-form
		// error, so the result is the public vector.
		MlKemPrimitives.multiplyAccumulate(keyData.publicVector, keyData.matrix, keyData.secret, params.k);
		System.arraycopy(random, 32, keyData.rejectionSeed, 0, 32);
		// The public key must be encoded and hashed before encodePrivateKey runs, because the
		// private key embeds both.
		keyData.publicKey = encodePublicKey(keyData);
		MlKemPrimitives.hashH(keyData.publicKeyHash, keyData.publicKey, 0, keyData.publicKey.length);
		keyData.privateKey = encodePrivateKey(keyData);
		return keyData;
	}

	private byte[] encodePublicKey(MlKemKeyData keyData) {
		byte[] output = new byte[params.publicKeyLength];
		MlKemPrimitives.encodeVector(output, 0, keyData.publicVector);
		// rho is stored after the encoded vector, at offset polyVectorBytes(k).
		System.arraycopy(keyData.rho, 0, output, MlKemParameters.polyVectorBytes(params.k), 32);
		return output;
	}

	private byte[] encodePrivateKey(MlKemKeyData keyData) {
		byte[] output = new byte[params.privateKeyLength];
		int offset = 0;
		MlKemPrimitives.encodeVector(output, offset, keyData.secret);
		offset += MlKemParameters.polyVectorBytes(params.k);
		System.arraycopy(keyData.publicKey, 0, output, offset, keyData.publicKey.length);
		offset += keyData.publicKey.length;
		System.arraycopy(keyData.publicKeyHash, 0, output, offset, keyData.publicKeyHash.length);
		offset += keyData.publicKeyHash.length;
		System.arraycopy(keyData.rejectionSeed, 0, output, offset, keyData.rejectionSeed.length);
		return output;
	}

	private MlKemKeyData decodePublicKey(byte[] publicKey) throws CryptoException {
		MlKemKeyData keyData = new MlKemKeyData(params);
		// A public key whose polynomial encoding fails decodeVector's check is rejected before the
		// matrix is rebuilt from rho.
		if (!MlKemPrimitives.decodeVector(keyData.publicVector, publicKey, 0)) {
			throw new CryptoException("Invalid ML-KEM public key polynomial encoding.");
		}
		System.arraycopy(publicKey, MlKemParameters.polyVectorBytes(params.k), keyData.rho, 0, 32);
		keyData.matrix = MlKemPrimitives.generateMatrix(params, keyData.rho);
		keyData.publicKey = new byte[publicKey.length];
		System.arraycopy(publicKey, 0, keyData.publicKey, 0, publicKey.length);
		MlKemPrimitives.hashH(keyData.publicKeyHash, publicKey, 0, publicKey.length);
		return keyData;
	}

	private MlKemKeyData decodePrivateKey(byte[] privateKey) throws CryptoException {
		MlKemKeyData keyData = new MlKemKeyData(params);
		int offset = 0;
		if (!MlKemPrimitives.decodeVector(keyData.secret, privateKey, offset)) {
			throw new CryptoException("Invalid ML-KEM private key vector encoding.");
		}
		offset += MlKemParameters.polyVectorBytes(params.k);
		keyData.publicKey = copyOfRange(privateKey, offset, params.publicKeyLength);
		offset += params.publicKeyLength;
		// The embedded public key is decoded again to rebuild the public vector and the matrix.
		// The stored hash is read from the key, not recomputed.
		MlKemKeyData publicKeyData = decodePublicKey(keyData.publicKey);
		for (int i = 0; i < params.k; i++) {
			keyData.publicVector.polys[i].copyFrom(publicKeyData.publicVector.polys[i]);
		}
		keyData.matrix = publicKeyData.matrix;
		System.arraycopy(privateKey, offset, keyData.publicKeyHash, 0, 32);
		offset += 32;
		System.arraycopy(privateKey, offset, keyData.rejectionSeed, 0, 32);
		return keyData;
	}

	private void encryptCore(byte[] output, byte[] message, byte[] randomness, int randomOffset, MlKemKeyData keyData) {
		PolyVector r = new PolyVector(params.k);
		PolyVector e1 = new PolyVector(params.k);
		PolyVector u = new PolyVector(params.k);
		Polynomial e2 = new Polynomial();
		Polynomial v = new Polynomial();
		// Only the 32 bytes starting at randomOffset are used as the noise seed.
		byte[] randomKey = copyOfRange(randomness, randomOffset, 32);
		// Nonces 0..k-1 sample r, k..2k-1 sample e1, and 2k samples e2. For example, k=2 uses 0-1,
		// 2-3 and 4.
		int n = 0;
		for (int i = 0; i < params.k; i++) {
			MlKemPrimitives.sampleNoise(r.polys[i], params, randomKey, n++, true);
			PolyMath.ntt(r.polys[i]);
		}
		// v is built first and taken out of NTT form; u is then computed from the transposed
		// matrix and r.
		PolyMath.innerProduct(v, keyData.publicVector, r);
		PolyMath.inverseNtt(v);
		MlKemPrimitives.multiplyTransposed(u, keyData.matrix, r, params.k);
		for (int i = 0; i < params.k; i++) {
			MlKemPrimitives.sampleNoise(e1.polys[i], params, randomKey, n++, false);
		}
		MlKemPrimitives.addVector(u, e1);
		MlKemPrimitives.compressVector(u, params.du);
		encodePolyVector(output, 0, u, params.du);
		MlKemPrimitives.sampleNoise(e2, params, randomKey, n, false);
		PolyMath.add(v, e2);
		messageToPoly(v, message);
		PolyMath.compress(v, params.dv);
		// The ciphertext is the compressed u at offset 0, followed by v at offset
		// compressedVectorBytes(k, du).
		PolyMath.encode(output, MlKemParameters.compressedVectorBytes(params.k, params.du), v, params.dv);
	}

	private byte[] decrypt(byte[] cipherText, MlKemKeyData keyData) {
		// u is decoded, decompressed and moved into NTT form so it can be multiplied with the
		// secret, which is stored in NTT form.
		PolyVector u = decodePolyVector(cipherText, 0, params.k, params.du);
		Polynomial v = new Polynomial();
		Polynomial tmp = new Polynomial();
		PolyMath.decode(v, cipherText, MlKemParameters.compressedVectorBytes(params.k, params.du), params.dv);
		PolyMath.decompress(v, params.dv);
		PolyMath.innerProduct(tmp, keyData.secret, u);
		PolyMath.inverseNtt(tmp);
		PolyMath.subtract(v, tmp);
		// Compressing to 1 bit recovers one message bit per coefficient, 256 bits packed into 32
		// bytes.
		PolyMath.compress(v, 1);
		byte[] message = new byte[32];
		PolyMath.encode(message, 0, v, 1);
		return message;
	}

	private PolyVector decodePolyVector(byte[] input, int offset, int count, int dBits) {
		PolyVector vector = new PolyVector(count);
		// Each polynomial takes dBits*256/8 bytes; for dBits 10 that is 320.
		int polyLength = (dBits * 256) / 8;
		for (int i = 0; i < count; i++) {
			PolyMath.decode(vector.polys[i], input, offset + i * polyLength, dBits);
			PolyMath.decompress(vector.polys[i], dBits);
			PolyMath.ntt(vector.polys[i]);
		}
		return vector;
	}

	private void encodePolyVector(byte[] output, int offset, PolyVector vector, int dBits) {
		int polyLength = (dBits * 256) / 8;
		for (int i = 0; i < vector.polys.length; i++) {
			PolyMath.encode(output, offset + i * polyLength, vector.polys[i], dBits);
		}
	}

	// Each set message bit adds 1665 to its coefficient.
	private void messageToPoly(Polynomial poly, byte[] message) {
		int messageIndex = 0;
		// Reads bits from least significant to most: bit j of message byte i maps to coefficient
		// 8*i+j.
		for (int coeffIndex = 0; coeffIndex < 256; coeffIndex += 8) {
			int b = message[messageIndex++] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				if (((b >>> bit) & 1) != 0) {
					poly.coeffs[coeffIndex + bit] = PolyMath.reduce(poly.coeffs[coeffIndex + bit] + 1665);
				}
			}
		}
	}

	private byte[] hashConcat(byte[] left, byte[] right) {
		byte[] input = new byte[left.length + right.length];
		byte[] output = new byte[32];
		System.arraycopy(left, 0, input, 0, left.length);
		System.arraycopy(right, 0, input, left.length, right.length);
		// SHAKE256 over rejection seed followed by ciphertext, truncated to 32 bytes.
		Shake256.digest(output, 0, output.length, input, 0, input.length);
		return output;
	}

	private static void checkLength(byte[] input, int length, String name) throws CryptoException {
		if (input == null || input.length != length) {
			throw new CryptoException("Invalid ML-KEM " + name + " length.");
		}
	}

	private static byte[] copyOfRange(byte[] input, int offset, int length) {
		byte[] result = new byte[length];
		System.arraycopy(input, offset, result, 0, length);
		return result;
	}

	/**
	 * ORs the XOR of every byte pair and scans the full length wherever a mismatch occurs. Only a
	 * length difference or a null returns early.
	 */
	public static boolean constantTimeEquals(byte[] left, byte[] right) {
		if (left == null || right == null || left.length != right.length) {
			return false;
		}
		int diff = 0;
		for (int i = 0; i < left.length; i++) {
			diff |= left[i] ^ right[i];
		}
		return diff == 0;
	}
}
