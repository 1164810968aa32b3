package GalsaVex;

/**
 * A failure of a cipher, hash or key operation.
 */
public class CryptoException extends RuntimeException {
	public CryptoException(String message) {
		super(message);
	}
}
