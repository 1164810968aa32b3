package GalsaVex;

/**
 * Sliding window of decompressed output of an Inflater. Deflate decoding is not part of this
 * driver, so its operations throw.
 */
class OutputWindow {
	OutputWindow(int size) {
	}

	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("Deflate decoding is not part of this driver.");
	}

	int available() { throw none(); }
	int freeSpace() { throw none(); }
	void write(int b) { throw none(); }
	void copyMatch(int length, int distance) { throw none(); }
	int copyStored(BitInput in, int length) { throw none(); }
	int read(byte[] b, int off, int len) { throw none(); }
}
