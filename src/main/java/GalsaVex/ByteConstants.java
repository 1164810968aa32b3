package GalsaVex;

/**
 * Shared byte constants and crypto policy flags.
 */
final class ByteConstants {
	static final byte[] EMPTY_BYTES = new byte[0];
	/** Whether only short (export-grade) key sizes are allowed. */
	static boolean LIMITED_KEYS = false;
	static boolean rc4Enabled = true;
	static boolean fipsMode = false;

	private ByteConstants() {
	}
}
