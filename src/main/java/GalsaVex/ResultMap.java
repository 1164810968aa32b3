package GalsaVex;

/**
 * Collects appended bytes; toString gives them as text.
 */
class ResultMap extends java.io.ByteArrayOutputStream {
	void append(byte[] b, int off, int len) throws AttributeException {
		write(b, off, len);
	}
}
