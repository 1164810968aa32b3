/*
 * Adaptive binary range encoder that writes compressed bytes to an OutputStream. setOutput and
 * reset must run before encoding, and flushReset emits the trailing bytes; low, range and the
 * cache fields carry state between calls. encodeBit narrows range by an 11-bit adaptive
 * probability, encodeBitDirect encodes raw bits at even odds, and both call shiftOnLowByte once
 * the top byte of range empties. The static price methods estimate cost from priceTable without
 * touching the stream.
 */
package GalsaVex;

import java.io.IOException;
import java.io.OutputStream;

public class RangeEncoder
{
    OutputStream output;
    /**
     * Can grow past 32 bits; bit 32 is a carry that shiftOnLowByte adds to the held-back bytes.
     */
    long low;
    /**
     * Unsigned 32-bit width kept in an int, so reset's -1 means all bits set.
     */
    int range;
    /**
     * Counts held-back output bytes: cacheByte plus cacheSize-1 pending 0xFF bytes.
     */
    int cacheSize;
    int cacheByte;
    long bytesOut;
    // Bit price table, indexed by probability >>> 2.
    private static final int[] priceTable = new int[512];

    static {
        int numBits = 9;
        // Entry j is about 64 times -log2(j/512): j=1 gives 512+64=576 (9 bits) and j=256 gives 64
        // (1 bit); index 0 stays 0.
        for (int len = numBits - 1; len >= 0; --len) {
            final int start = 1 << numBits - len - 1;
            final int end = 1 << numBits - len;
            for (int j = start; j < end; ++j) {
                priceTable[j] = (len << 6) + (end - j << 6 >>> numBits - len - 1);
            }
        }
    }

    public void setOutput(final OutputStream output) {
        this.output = output;
    }

    public void releaseOutput() {
        this.output = null;
    }

    public void reset() {
        this.bytesOut = 0L;
        this.low = 0L;
        this.range = -1;
        this.cacheSize = 1;
        this.cacheByte = 0;
    }

    public void flushReset() throws IOException {
        // Five shifts push out the four bytes of low plus the cached byte.
        for (int i = 0; i < 5; ++i) {
            shiftOnLowByte();
        }
    }

    public void flush() throws IOException {
        this.output.flush();
    }

    public void shiftOnLowByte() throws IOException {
        final int high = (int)(this.low >>> 32);
        // A top byte of 0xFF with no carry stays pending, because a later carry could still change
        // it.
        if (high != 0 || this.low < 4278190080L) {
            this.bytesOut += this.cacheSize;
            int localCache = this.cacheByte;
            do {
                // The carry is added to the cached byte; write keeps only the low 8 bits, so
                // pending 255s turn into 0 on carry.
                this.output.write(localCache + high);
                localCache = 255;
            } while (--this.cacheSize != 0);
            // Casting before shifting takes bits 24 to 31 of low as the next cached byte.
            this.cacheByte = (int)this.low >>> 24;
        }
        ++this.cacheSize;
        this.low = (this.low & 0xFFFFFFL) << 8;
    }

    public void encodeBitDirect(final int allBits, int bits) throws IOException {
        for (int i = bits - 1; i >= 0; --i) {
            // Each bit is coded at even odds: range halves and low rises by it on a 1.
            this.range >>>= 1;
            if ((allBits >>> i & 0x1) == 0x1) {
                this.low += this.range;
            }
            if ((this.range & 0xFF000000) == 0x0) {
                this.range <<= 8;
                this.shiftOnLowByte();
            }
        }
    }

    public long getProcessedSizeAdd() {
        // Adds the four bytes still held in low to those written and cached.
        return this.cacheSize + this.bytesOut + 4L;
    }

    public static void initProbs(final short[] probs) {
        for (int i = 0; i < probs.length; ++i) {
            // 1024 is half of the 2048 scale, giving even odds.
            probs[i] = 1024;
        }
    }

    public void encodeBit(final short[] probs, final int index, final int decision) throws IOException {
        final short prob = probs[index];
        // prob is the chance of a 0 out of 2048; from 1024, a 0 moves it to 1056 and a 1 to 992.
        final int newBound = (this.range >>> 11) * prob;
        if (decision == 0) {
            this.range = newBound;
            probs[index] = (short)(prob + (2048 - prob >>> 5));
        }
        else {
            // The mask reads newBound as unsigned, since the product can exceed the int range.
            this.low += (newBound & 0xFFFFFFFFL);
            this.range -= newBound;
            probs[index] = (short)(prob - (prob >>> 5));
        }
        // Renormalizing keeps range at or above 2^24 so the next bound keeps its precision.
        if ((this.range & 0xFF000000) == 0x0) {
            this.range <<= 8;
            this.shiftOnLowByte();
        }
    }

    public static int getMatchPrice(final int matchByte, final int symbol) {
        // The 11-bit mask keeps i >>> 2 within the 512 table entries.
        final int i = (matchByte - symbol ^ -symbol) & 0x7FF;
        return priceTable[i >>> 2];
    }

    public static int getPrice(final int prob) {
        return priceTable[prob >>> 2];
    }

    public static int getReversePrice(final int prob) {
        // Prices the opposite outcome by pricing the complement 2048 - prob.
        return priceTable[2048 - prob >>> 2];
    }
}
