package GalsaVex;

/**
 * Base of a Keccak sponge: the 5x5 lane state, the rate and the buffered input. The Keccak-f
 * permutation is not part of this driver.
 */
abstract class SpongeBase {
	protected long[][] state = new long[5][5];
	protected int rate;
	protected int outputLength;
	protected byte[] input = new byte[0];
	protected int inputLength;
	protected byte[] output;

	/** XORs the padded data into the state block by block, permuting after each block. */
	protected void absorb(byte[] data, int rate) {
		throw new UnsupportedOperationException("Keccak is not part of this driver.");
	}

	protected abstract byte[] squeeze();
}
