/*
 * Decodes a deflate stream incrementally: callers append compressed bytes with setInput and pull
 * decoded bytes with inflate, which alternates between draining the output window and calling
 * decodeStep. decodeStep is a state machine on blockState that reads each block header, copies
 * stored blocks directly, and sends fixed or dynamic Huffman blocks through decodeHuffman.
 * decodeHuffman keeps its own decodeState so a literal/length/distance sequence can resume once
 * more bits arrive. The BitInput, the 32768-byte OutputWindow and the two Huffman trees are state
 * shared across calls, and a false return from the decoding methods means more input is needed or
 * decoding has ended.
 */
package GalsaVex;

/**
 * Decoder for deflate-compressed data.
 */
public class Inflater {
    /**
     * Base match lengths for length symbols 257 to 285, indexed by symbol minus 257;
     * lengthExtraBits gives how many further input bits are added, e.g. symbol 266 gives base 13
     * plus one extra bit, so a length of 13 or 14.
     */
    protected static int lengthBase[] = new int[29];

    protected static int lengthExtraBits[] = new int[29];

    /**
     * Base distances for distance symbols, paired by index with distanceExtraBits; e.g. symbol 4
     * gives base 5 plus one extra bit, covering distances 5 and 6.
     */
    protected static int distanceBase[] = new int[32];

    protected static int distanceExtraBits[] = new int[32];

    /**
     * Fills the four static tables in symbol order; the constructor calls it, so each new instance
     * rewrites the same shared arrays with the same values.
     */
    protected void initTables() {
        int i = 0;
        lengthBase[i++] = 3;
        lengthBase[i++] = 4;
        lengthBase[i++] = 5;
        lengthBase[i++] = 6;
        lengthBase[i++] = 7;
        lengthBase[i++] = 8;
        lengthBase[i++] = 9;
        lengthBase[i++] = 10;
        lengthBase[i++] = 11;
        lengthBase[i++] = 13;
        lengthBase[i++] = 15;
        lengthBase[i++] = 17;
        lengthBase[i++] = 19;
        lengthBase[i++] = 23;
        lengthBase[i++] = 27;
        lengthBase[i++] = 31;
        lengthBase[i++] = 35;
        lengthBase[i++] = 43;
        lengthBase[i++] = 51;
        lengthBase[i++] = 59;
        lengthBase[i++] = 67;
        lengthBase[i++] = 83;
        lengthBase[i++] = 99;
        lengthBase[i++] = 115;
        lengthBase[i++] = 131;
        lengthBase[i++] = 163;
        lengthBase[i++] = 195;
        lengthBase[i++] = 227;
        // The last length symbol is a flat 258 with no extra bits, the largest match and the
        // amount of free space decodeHuffman keeps in reserve.
        lengthBase[i++] = 258;
        i = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 0;
        lengthExtraBits[i++] = 1;
        lengthExtraBits[i++] = 1;
        lengthExtraBits[i++] = 1;
        lengthExtraBits[i++] = 1;
        lengthExtraBits[i++] = 2;
        lengthExtraBits[i++] = 2;
        lengthExtraBits[i++] = 2;
        lengthExtraBits[i++] = 2;
        lengthExtraBits[i++] = 3;
        lengthExtraBits[i++] = 3;
        lengthExtraBits[i++] = 3;
        lengthExtraBits[i++] = 3;
        lengthExtraBits[i++] = 4;
        lengthExtraBits[i++] = 4;
        lengthExtraBits[i++] = 4;
        lengthExtraBits[i++] = 4;
        lengthExtraBits[i++] = 5;
        lengthExtraBits[i++] = 5;
        lengthExtraBits[i++] = 5;
        lengthExtraBits[i++] = 5;
        lengthExtraBits[i++] = 0;
        i = 0;
        distanceBase[i++] = 1;
        distanceBase[i++] = 2;
        distanceBase[i++] = 3;
        distanceBase[i++] = 4;
        distanceBase[i++] = 5;
        distanceBase[i++] = 7;
        distanceBase[i++] = 9;
        distanceBase[i++] = 13;
        distanceBase[i++] = 17;
        distanceBase[i++] = 25;
        distanceBase[i++] = 33;
        distanceBase[i++] = 49;
        distanceBase[i++] = 65;
        distanceBase[i++] = 97;
        distanceBase[i++] = 129;
        distanceBase[i++] = 193;
        distanceBase[i++] = 257;
        distanceBase[i++] = 385;
        distanceBase[i++] = 513;
        distanceBase[i++] = 769;
        distanceBase[i++] = 1025;
        distanceBase[i++] = 1537;
        distanceBase[i++] = 2049;
        distanceBase[i++] = 3073;
        distanceBase[i++] = 4097;
        distanceBase[i++] = 6145;
        distanceBase[i++] = 8193;
        distanceBase[i++] = 12289;
        distanceBase[i++] = 16385;
        distanceBase[i++] = 24577;
        i = 0;
        distanceExtraBits[i++] = 0;
        distanceExtraBits[i++] = 0;
        distanceExtraBits[i++] = 0;
        distanceExtraBits[i++] = 0;
        distanceExtraBits[i++] = 1;
        distanceExtraBits[i++] = 1;
        distanceExtraBits[i++] = 2;
        distanceExtraBits[i++] = 2;
        distanceExtraBits[i++] = 3;
        distanceExtraBits[i++] = 3;
        distanceExtraBits[i++] = 4;
        distanceExtraBits[i++] = 4;
        distanceExtraBits[i++] = 5;
        distanceExtraBits[i++] = 5;
        distanceExtraBits[i++] = 6;
        distanceExtraBits[i++] = 6;
        distanceExtraBits[i++] = 7;
        distanceExtraBits[i++] = 7;
        distanceExtraBits[i++] = 8;
        distanceExtraBits[i++] = 8;
        distanceExtraBits[i++] = 9;
        distanceExtraBits[i++] = 9;
        distanceExtraBits[i++] = 10;
        distanceExtraBits[i++] = 10;
        distanceExtraBits[i++] = 11;
        distanceExtraBits[i++] = 11;
        distanceExtraBits[i++] = 12;
        distanceExtraBits[i++] = 12;
        distanceExtraBits[i++] = 13;
        distanceExtraBits[i++] = 13;
    }

    /**
     * Top-level state: 0 reads a block header, 1 to 3 read a stored block's length, check its
     * complement and copy it, 6 reads dynamic tables, 8 decodes Huffman symbols, and 7 means the
     * final block has ended.
     */
    protected int blockState;

    protected BitInput input;

    protected int bytesIn;

    protected int bytesOut;

    protected OutputWindow window;

    /**
     * decodeState marks progress within one Huffman sequence (10 literal/length symbol, 11 length
     * extra bits, 12 distance symbol, 13 distance extra bits); the other fields carry partial
     * values between calls so decoding can resume mid-match.
     */
    int decodeState, extraBits, storedLength, matchLength, matchDistance;

    private HuffmanTree literalTree;

    private HuffmanTree distanceTree;

    private DynamicTree dynamicTree;

    private boolean lastBlock;

    public Inflater() {
        lastBlock = false;
        extraBits = 0;
        matchLength = 0;
        matchDistance = 0;
        storedLength = 0;
        initTables();
        bytesIn = 0;
        bytesOut = 0;
        input = new BitInput();
        window = new OutputWindow(32768);
        blockState = 0;
    }

    public boolean isFinished() {
        // Finished only once the final block is done and every decoded byte has been read out of
        // the window.
        return (blockState == 7 && window.available() == 0);
    }

    public int getAvailable() {
        return window.available();
    }

    public boolean needsInput() {
        return input.isEmpty();
    }

    /**
     * Decodes symbols only while at least 258 bytes are free in the window, so a maximal match
     * always fits. Returns false when input runs out mid-sequence, leaving decodeState at the step
     * to retry; returns true when space runs low or the block ends.
     */
    private boolean decodeHuffman() {
        int free = window.freeSpace();
        while (free >= 258) {
            int symbol;
            switch (decodeState) {
                case 10:
                    // Symbols 0 to 255 have no bits above 0xff and are literal bytes; -1 for
                    // exhausted input, and symbols 256 and up, leave the loop.
                    while (((symbol = literalTree.decode(input)) & (~0xff)) == 0) {
                        window.write(symbol);
                        if (--free < 258) return true;
                    }
                    if (symbol == -1) return false;
                    if (symbol == 256) {
                        // End of block.
                        blockState = 0;
                        return true;
                    }
                    // The cases fall through so a fresh length symbol continues straight to its
                    // extra bits and distance; e.g. symbol 257 gives length 3 with no extra bits.
                    matchLength = lengthBase[symbol - 257];
                    extraBits = lengthExtraBits[symbol - 257];
                    decodeState = 11;
                case 11:
                    if (extraBits > 0) {
                        // Peeking before skipping means nothing is consumed when too few bits are
                        // buffered, so state 11 can rerun on the next call.
                        int i = input.peekBits(extraBits);
                        if (i < 0) return false;
                        matchLength += i;
                        input.skipBits(extraBits);
                    }
                    decodeState = 12;
                case 12:
                    symbol = distanceTree.decode(input);
                    if (symbol == -1) return false;
                    matchDistance = distanceBase[symbol];
                    extraBits = distanceExtraBits[symbol];
                    decodeState = 13;
                case 13:
                    break;
                default:
                    continue;
            }
            if (matchLength > free) return true;
            if (extraBits > 0) {
                int i = input.peekBits(extraBits);
                if (i < 0) return false;
                matchDistance += i;
                input.skipBits(extraBits);
            }
            window.copyMatch(matchLength, matchDistance);
            free -= matchLength;
            decodeState = 10;
        }
        return true;
    }

    /**
     * Advances the block state machine one step; returns true when it made progress and may be
     * called again, false when input is needed or the stream has ended. Any exception inside,
     * including the AccessExceptions thrown here, is rethrown as one generic decoding
     * AccessException.
     */
    protected boolean decodeStep() throws AccessException {
        try {
            switch (blockState) {
                case 0:
                    if (lastBlock) {
                        blockState = 7;
                        return false;
                    }
                    // Three header bits: the low bit marks the final block and the upper two
                    // choose the block type, e.g. 3 (binary 011) is a final fixed-Huffman block.
                    int i = input.readBits(3);
                    if (i == -1) return false;
                    lastBlock = (i & 1) == 1;
                    switch (i >> 1) {
                        case 0:
                            // Stored blocks begin on a byte boundary, so the remaining header bits
                            // of the current byte are dropped.
                            input.alignToByte();
                            blockState = 1;
                            return true;
                        case 1:
                            literalTree = HuffmanTree.fixedLiteralTree();
                            distanceTree = HuffmanTree.fixedDistanceTree();
                            decodeState = 10;
                            blockState = 8;
                            return true;
                        case 2:
                            blockState = 6;
                            dynamicTree = new DynamicTree();
                            return true;
                        default:
                            throw new AccessException(101, "Unknown block type.");
                    }
                case 1:
                    // Cases 1 to 3 fall through, so a stored header read in one call continues
                    // directly into the copy.
                    storedLength = input.readBits(16);
                    if (storedLength == -1) return false;
                    blockState = 2;
                case 2:
                    i = input.readBits(16);
                    if (i == -1) return false;
                    // The second 16-bit field must be the ones' complement of the length, e.g.
                    // length 0x0005 needs 0xfffa.
                    if (i != (storedLength ^ 0xffff)) throw new AccessException(101, "Bad length.");
                    blockState = 3;
                case 3:
                    // copyStored may copy fewer bytes than requested; the remainder stays in
                    // storedLength and state 3 resumes on the next call.
                    int len = window.copyStored(input, storedLength);
                    storedLength -= len;
                    if (storedLength == 0) {
                        // We're done.
                        blockState = 0;
                        return true;
                    }
                    return !input.isEmpty();
                case 6:
                    // A false return leaves blockState at 6, so table reading is retried on the
                    // next call.
                    if (!dynamicTree.readTables(input)) return false;
                    literalTree = dynamicTree.getLiteralTree();
                    distanceTree = dynamicTree.getDistanceTree();
                    blockState = 8;
                    decodeState = 10;
                case 8:
                    return decodeHuffman();
                case 7:
                    return false;
                default:
                    throw new AccessException(199, "End of case statement.");
            }
        } catch (Exception ex) {
            throw new AccessException(101, "Error decoding compressed data.");
        }
    }

    public void setInput(byte[] b, int off, int len) throws AccessException {
        input.append(b, off, len);
        bytesIn += len;
    }

    /**
     * Fills buf with up to len decoded bytes, first draining the window and then decoding more
     * until the request is met or no progress is possible; the count returned can be 0 when input
     * is needed.
     */
    public int inflate(byte[] buf, int offset, int len) throws AccessException {
        // Check for correct invocation parameters.
        if (len <= 0) throw new AccessException(199, "Can't inflate <= 0 bytes of input.");
        int count = 0;
        int more;
        do {
            more = window.read(buf, offset, len);
            offset += more;
            count += more;
            bytesOut += more;
            len -= more;
            if (len == 0) {
                // With the request met, decoding continues only while the window is empty, so a
                // later call finds output ready if input allows.
                while (window.available() <= 0 && decodeStep()) {
                    ;
                }
                return count;
            }
        } while (decodeStep() || window.available() > 0);
        return count;
    }

    /**
     * Appends the given input and gathers all output through 4096-byte reads, copying into a new,
     * larger array after each read. Stops once the window holds no decoded bytes, so a truncated
     * stream yields only what could be decoded.
     */
    public byte[] inflateAll(byte[] compressedData, int offset, int length) throws AccessException {
        setInput(compressedData, offset, length);
        int read = 0;
        byte[] buffer = new byte[0];
        byte[] working = new byte[4096];
        do {
            read = inflate(working, 0, working.length);
            if (read > 0) {
                byte[] expanded = new byte[buffer.length + read];
                System.arraycopy(working, 0, expanded, buffer.length, read);
                if (buffer.length > 0) {
                    // Earlier output goes in front; the new chunk was already placed at offset
                    // buffer.length.
                    System.arraycopy(buffer, 0, expanded, 0, buffer.length);
                }
                buffer = expanded;
            }
        } while (getAvailable() > 0);
        return buffer;
    }

    /**
     * Counts buffered input in bits, not bytes.
     */
    public int getRemainingInput() {
        return input.availableBits();
    }

    public byte[] getRemainingBytes() {
        // Integer division drops bits that do not fill a whole byte, e.g. 19 available bits give a
        // 2-byte array.
        byte[] bytes = new byte[input.availableBits() / 8];
        input.alignToByte();
        input.readBytes(bytes, 0, bytes.length);
        return bytes;
    }

    /**
     * Clamps count to the whole bytes buffered, then aligns the input and reads that many bytes.
     */
    public byte[] peekBytes(int count) {
        if (count > getRemainingInput() / 8) {
            count = getRemainingInput() / 8;
        }
        byte[] bytes = new byte[count];
        input.alignToByte();
        input.readBytes(bytes, 0, bytes.length);
        return bytes;
    }

    public void failEarlyEnd() {
        // Always throws an AccessException with code 150.
        throw new AccessException(150, "Deflated stream ends early.");
    }
}
