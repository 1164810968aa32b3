package GalsaVex;

/**
 * Base of cloneable address and key holders.
 */
public abstract class BaseAddress implements Cloneable {

	// ---- SignedMessage ----
	/** An empty message body. */
	static final byte[] DEFAULT_BODY = new byte[0];
}
