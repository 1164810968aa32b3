/*
 * Two static helpers copy a long into or out of eight consecutive array bytes, with the least
 * significant byte at idx.
 */
package GalsaVex;

// Little-endian conversion between long values and bytes
class LongBytes {
  /**
   * The first seven bytes are widened as unsigned, so negative bytes add no extra bits. The last
   * byte keeps its sign, but the shift by 56 leaves only its own 8 bits; for example 0xFF there
   * yields 0xFF00000000000000.
   */
  public static long readLong(final byte[] buf, int idx){
    return Byte     .toUnsignedLong(buf[idx])
      | Byte     .toUnsignedLong(buf[idx+1]) << 8
      | Byte     .toUnsignedLong(buf[idx+2]) << 16
      | Byte     .toUnsignedLong(buf[idx+3]) << 24
      | Byte     .toUnsignedLong(buf[idx+4]) << 32
      | Byte     .toUnsignedLong(buf[idx+5]) << 40
      | Byte     .toUnsignedLong(buf[idx+6]) << 48
      | (long)(buf[idx+7]) << 56;
  }

  /**
   * Writes buf[idx] through buf[idx+7]. An array with fewer than idx+8 elements throws
   * ArrayIndexOutOfBoundsException after the earlier bytes have already been written.
   */
  public static void writeLong(final long n, final byte[] buf, final int idx) {
    buf[idx]   = (byte)(n);
    buf[idx+1] = (byte)(n >>> 8);
    buf[idx+2] = (byte)(n >>> 16);
    buf[idx+3] = (byte)(n >>> 24);
    buf[idx+4] = (byte)(n >>> 32);
    buf[idx+5] = (byte)(n >>> 40);
    buf[idx+6] = (byte)(n >>> 48);
    buf[idx+7] = (byte)(n >>> 56);
  }
}
