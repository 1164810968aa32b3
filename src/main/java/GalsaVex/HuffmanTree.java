package GalsaVex;

/**
 * A deflate Huffman code. Deflate decoding is not part of this driver, so its operations throw.
 */
abstract class HuffmanTree {
	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("Deflate decoding is not part of this driver.");
	}

	static HuffmanTree fixedLiteralTree() { throw none(); }
	static HuffmanTree fixedDistanceTree() { throw none(); }
	abstract int decode(BitInput in);
}
