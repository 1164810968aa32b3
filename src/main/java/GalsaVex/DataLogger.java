package GalsaVex;

/**
 * Logs raw bytes with a prefix.
 */
interface DataLogger {
	boolean isEnabled();
	void write(String prefix, byte[] b, int off, int len);
}
