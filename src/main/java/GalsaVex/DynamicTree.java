package GalsaVex;

/**
 * Reader of the code tables of a dynamic deflate block. Deflate decoding is not part of this
 * driver, so its operations throw.
 */
class DynamicTree {
	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("Deflate decoding is not part of this driver.");
	}

	boolean readTables(BitInput in) { throw none(); }
	HuffmanTree getLiteralTree() { throw none(); }
	HuffmanTree getDistanceTree() { throw none(); }
}
