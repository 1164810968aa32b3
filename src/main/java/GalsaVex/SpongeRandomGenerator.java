package GalsaVex;

/**
 * SHA KECCAK random number generator
 */
class SpongeRandomGenerator extends SpongeBase {

    protected int capacity;
    /**
     * Constructs instance
     */
    public SpongeRandomGenerator() {
        super();
        // Capacity plus rate in bits gives the 1600-bit state: 256 + 136 * 8.
        capacity = 256;
        outputLength = 512;
        // rate in bytes
        rate = 136;
    }

    /**
     * Sets generated output length
     *
     * @param length required length of output in bits
     * @throws CryptoException if failed to set the output length
     */
    public void setOutputLength(int length) throws CryptoException {
        // Length is in bits and should be a multiple of 8; squeeze() keeps only whole bytes, e.g.
        // 260 bits gives 32 bytes.
        this.outputLength = length;
    }

    @Override
    protected byte[] squeeze() {
        byte[] absorbed = pad(input, inputLength);
        output = new byte[outputLength / 8];
        // Each pass copies out at most rate / 8 = 17 lanes (136 bytes), least significant byte
        // first, so 512 bits need one pass.
        for (int i = 0; i < outputLength / 8;) {
            absorb(absorbed, rate);
            for (int y = 0; y < 5; y++) {
                for (int x = 0; x < 5; x++) {
                    if (x + 5 * y < rate / 8) {
                        long v = state[x][y];
                        for (int j = 0; j < 8 && i < outputLength / 8; j++) {
                            output[i++] = (byte) v;
                            v >>= 8;
                        }
                    }
                }
            }
            // Later passes absorb an all-zero block to move the state on before copying out again.
            absorbed = new byte[rate];
        }
        return output;
    }

    /**
     * Pads provided input to fill full size blocks of the rate length
     *
     * @param input given input to be padded
     * @param inputLengthBytes input data length in bytes
     * @return byte array of padded input data
     */
    private byte[] pad(byte[] input, int inputLengthBytes) {
        // The length always rounds up to the next whole block, adding a full block when the input
        // already fills one, e.g. 136 bytes become 272.
        byte[] output = new byte[inputLengthBytes + rate - (inputLengthBytes % rate)];
        System.arraycopy(input, 0, output, 0, inputLengthBytes);
        output[inputLengthBytes] = (byte) 0x1f;
        // This sets the last byte of the padded data, the end of its final block.
        output[output.length - 1] ^= (byte) 0x80;
        return output;
    }
}
