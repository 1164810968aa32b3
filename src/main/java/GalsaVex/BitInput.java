package GalsaVex;

/**
 * Bit reader over the compressed input of an Inflater. Deflate decoding is not part of this
 * driver, so its operations throw.
 */
class BitInput {
	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("Deflate decoding is not part of this driver.");
	}

	void append(byte[] b, int off, int len) { throw none(); }
	boolean isEmpty() { throw none(); }
	int availableBits() { throw none(); }
	int peekBits(int n) { throw none(); }
	void skipBits(int n) { throw none(); }
	int readBits(int n) { throw none(); }
	void alignToByte() { throw none(); }
	void readBytes(byte[] b, int off, int len) { throw none(); }
}
