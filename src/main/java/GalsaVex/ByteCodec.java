/*
 * Converts short, int, long, float and double values to and from bytes at an index of a
 * ByteBuffer2, in big- or little-endian order. For each width, a private pack helper builds the
 * value from bytes given most significant first, and small shift helpers pull single bytes out for
 * writing. The LE and BE methods differ only in which offsets they pair with which byte, and the
 * methods taking isBE just pick one of them. Float and double go through the int and long paths
 * using their raw bit patterns, while getCodec separately offers a cached native ByteOrder.
 */
package GalsaVex;

import java.nio.ByteOrder;

class ByteCodec {
  /**
   * Stays null until the first getCodec call stores the platform order.
   */
  private static ByteOrder codec = null;
  /**
   * Joins two bytes with the high one first; for example 0x12 and 0x34 give 0x1234.
   */
  private static short packShort(byte byte0, byte byte1){
    byte hi = byte0, lo = byte1;
    // The shift binds tighter than &, so lo is masked to 0..255 and its sign bits cannot overwrite
    // hi; the sign extension of hi falls away in the short cast.
    return (short) ((hi <<  8) | (lo << 0 &0xff));
  }
  /**
   * Little-endian means the byte at idx+1 is the high one, so the bytes 0x34, 0x12 starting at idx
   * read as 0x1234.
   */
  static short readShortLE(ByteBuffer2 buf, int idx) { return packShort(buf.getUnchecked(idx + 1), buf.getUnchecked(idx + 0)); }
  static short readShortBE(ByteBuffer2 buf, int idx) { return packShort(buf.getUnchecked(idx + 0), buf.getUnchecked(idx + 1)); }
  static short readShort(ByteBuffer2 buf, int idx, boolean isBE) { return  isBE ? readShortBE(buf, idx) : readShortLE(buf, idx); }
  
  /**
   * Shifting and then casting keeps only the selected 8 bits; for 0x1234, ms gives 0x12 and
   * lsShort gives 0x34.
   */
  private static byte ms(short n) { return (byte)(n >>  8); }
  private static byte lsShort(short n){ return (byte)(n >>  0); }
  /**
   * Writes exactly the bytes at idx and idx+1, and readShortLE on the same index returns n again.
   */
  static void writeShortLE(ByteBuffer2 buf, int idx, short n) { buf.putUnchecked(idx + 0, lsShort(n)); buf.putUnchecked(idx + 1, ms(n)); }
  static void writeShortBE(ByteBuffer2 buf, int idx, short n) { buf.putUnchecked(idx + 0, ms(n)); buf.putUnchecked(idx + 1, lsShort(n)); }
  static void writeShort  (ByteBuffer2 buf, int idx, short o, boolean isBE) { if(isBE) writeShortBE(buf, idx, o); else writeShortLE(buf, idx, o); }

  /**
   * byte0 becomes the most significant byte; for example 0x01, 0x02, 0x03, 0x04 give 0x01020304.
   */
  private static int packInt(byte byte0, byte byte1, byte byte2, byte byte3){
    byte  ms = byte0
        , bs = byte1
        , mb = byte2
        , lb = byte3;
    // ms needs no mask because a shift by 24 pushes its sign extension out of the int. The other
    // bytes are masked after shifting, so a negative byte such as 0xFF adds only its own 8 bits.
    return (ms << 24) | (bs << 16 &0x00_ff_00_00)
                      | (mb << 8  &0x00_00_ff_00)
                      | (lb << 0  &0x00_00_00_ff);
  }
  /**
   * Reads bytes idx through idx+3, with idx+3 as the most significant, which is the reverse of
   * readIntBE.
   */
  static int readIntLE(ByteBuffer2 buf, int idx) { return packInt(buf.getUnchecked(idx + 3), buf.getUnchecked(idx + 2), buf.getUnchecked(idx + 1), buf.getUnchecked(idx + 0)); }
  static int readIntBE(ByteBuffer2 buf, int idx) { return packInt(buf.getUnchecked(idx + 0), buf.getUnchecked(idx + 1), buf.getUnchecked(idx + 2), buf.getUnchecked(idx + 3)); }
  static int readInt(ByteBuffer2 buf, int idx, boolean isBE) { return  isBE ? readIntBE(buf, idx) : readIntLE(buf, idx); }

  /**
   * Each helper shifts the wanted byte into the low 8 bits, and the cast then drops the rest.
   */
  private static byte m3(int n) { return (byte)(n >> 24); }
  private static byte m2(int n) { return (byte)(n >> 16); }
  private static byte m1(int n) { return (byte)(n >>  8); }
  private static byte ls(int n) { return (byte)(n >>  0); }
  /**
   * Each byte goes to its own offset, so the order of the stores does not matter; LE puts the top
   * byte at idx+3.
   */
  static void writeIntLE(ByteBuffer2 buf, int idx, int n) { buf.putUnchecked(idx + 3, m3(n)); buf.putUnchecked(idx + 2, m2(n)); buf.putUnchecked(idx + 1, m1(n)); buf.putUnchecked(idx + 0, ls(n)); }
  static void writeIntBE(ByteBuffer2 buf, int idx, int n) { buf.putUnchecked(idx + 0, m3(n)); buf.putUnchecked(idx + 1, m2(n)); buf.putUnchecked(idx + 2, m1(n)); buf.putUnchecked(idx + 3, ls(n)); }
  static void writeInt  (ByteBuffer2 buf, int idx, int n, boolean isBE) { if(isBE) writeIntBE(buf, idx, n); else writeIntLE(buf, idx, n); }
    
  /**
   * Every byte is widened with & 0xffL before shifting, so the sign bits of a negative byte cannot
   * spread into higher positions.
   */
  private static long packLong(byte byte0, byte byte1, byte byte2, byte byte3, byte byte4, byte byte5, byte byte6, byte byte7) {
    long ms = byte0 & 0xffL
       , bs = byte1 & 0xffL
       , mb = byte2 & 0xffL
       , lb = byte3 & 0xffL;
    long m3 = byte4 & 0xffL
       , m2 = byte5 & 0xffL
       , m1 = byte6 & 0xffL
       , m0 = byte7 & 0xffL;
    return  ms << 56 | bs << 48 | mb << 40 | lb << 32
            | m3 << 24 | m2 << 16 | m1 <<  8 | m0 << 0  ;
  }
  /**
   * Reads the eight bytes idx through idx+7, with idx+7 as the most significant.
   */
  static long readLongLE(ByteBuffer2 buf, int idx) { return  packLong(buf.getUnchecked(idx + 7), buf.getUnchecked(idx + 6), buf.getUnchecked(idx + 5), buf.getUnchecked(idx + 4), buf.getUnchecked(idx + 3), buf.getUnchecked(idx + 2), buf.getUnchecked(idx + 1), buf.getUnchecked(idx + 0)); }
  static long readLongBE(ByteBuffer2 buf, int idx) { return  packLong(buf.getUnchecked(idx + 0), buf.getUnchecked(idx + 1), buf.getUnchecked(idx + 2), buf.getUnchecked(idx + 3), buf.getUnchecked(idx + 4), buf.getUnchecked(idx + 5), buf.getUnchecked(idx + 6), buf.getUnchecked(idx + 7)); }
  static long readLong(ByteBuffer2 buf, int idx, boolean isBE) { return  isBE ? readLongBE(buf, idx) : readLongLE(buf, idx); }

  private static byte m7(long n) { return (byte)(n >> 56); }
  private static byte m6(long n) { return (byte)(n >> 48); }
  private static byte m5(long n) { return (byte)(n >> 40); }
  private static byte m4(long n) { return (byte)(n >> 32); }
  private static byte l3(long n) { return (byte)(n >> 24); }
  private static byte l2(long n) { return (byte)(n >> 16); }
  private static byte l1(long n) { return (byte)(n >>  8); }
  private static byte l0(long n) { return (byte)(n >>  0); }
  /**
   * Mirrors readLongLE by writing the top byte of n to idx+7 and the lowest byte to idx.
   */
  static void writeLongLE(ByteBuffer2 buf, int idx, long n){ buf.putUnchecked(idx + 7, m7(n)); buf.putUnchecked(idx + 6, m6(n)); buf.putUnchecked(idx + 5, m5(n)); buf.putUnchecked(idx + 4, m4(n)); buf.putUnchecked(idx + 3, l3(n)); buf.putUnchecked(idx + 2, l2(n)); buf.putUnchecked(idx + 1, l1(n)); buf.putUnchecked(idx + 0, l0(n)); }
  static void writeLongBE(ByteBuffer2 buf, int idx, long n){ buf.putUnchecked(idx + 0, m7(n)); buf.putUnchecked(idx + 1, m6(n)); buf.putUnchecked(idx + 2, m5(n)); buf.putUnchecked(idx + 3, m4(n)); buf.putUnchecked(idx + 4, l3(n)); buf.putUnchecked(idx + 5, l2(n)); buf.putUnchecked(idx + 6, l1(n)); buf.putUnchecked(idx + 7, l0(n)); }
  static void writeLong(ByteBuffer2 buf, int idx, long n, boolean isBE){ if(isBE) writeLongBE(buf, idx, n); else writeLongLE(buf, idx, n); }
  
  static float readFloatLE(ByteBuffer2 buf, int idx) { return Float.intBitsToFloat(readIntLE(buf, idx)); }
  static float readFloatBE(ByteBuffer2 buf, int idx) { return Float.intBitsToFloat(readIntBE(buf, idx)); }
  static float readFloat(ByteBuffer2 buf, int idx, boolean isBE) { return  isBE ? readFloatBE(buf, idx) : readFloatLE(buf, idx); }
  /**
   * floatToRawIntBits keeps the exact bit pattern, NaN payloads included, so readFloatLE restores
   * the same bits.
   */
  static void writeFloatLE(ByteBuffer2 buf, int idx, float n) { writeIntLE(buf, idx, Float.floatToRawIntBits(n)); }
  static void writeFloatBE(ByteBuffer2 buf, int idx, float n) { writeIntBE(buf, idx, Float.floatToRawIntBits(n)); }
  static void writeFloat  (ByteBuffer2 buf, int idx, float n, boolean isBE) { if(isBE) writeFloatBE(buf, idx, n); else writeFloatLE(buf, idx, n); }
  
  static double readDoubleLE(ByteBuffer2 buf, int idx) { return Double.longBitsToDouble(readLongLE(buf, idx)); }
  static double readDoubleBE(ByteBuffer2 buf, int idx) { return Double.longBitsToDouble(readLongBE(buf, idx)); }
  static double readDouble(ByteBuffer2 buf, int idx, boolean isBE) { return  isBE ? readDoubleBE(buf, idx) : readDoubleLE(buf, idx); }
  /**
   * As with floats, the raw long bits are written, so the value comes back unchanged from
   * readDoubleLE.
   */
  static void writeDoubleLE(ByteBuffer2 buf, int idx, double n) { writeLongLE(buf, idx, Double.doubleToRawLongBits(n)); }
  static void writeDoubleBE(ByteBuffer2 buf, int idx, double n) { writeLongBE(buf, idx, Double.doubleToRawLongBits(n)); }
  static void writeDouble  (ByteBuffer2 buf, int idx, double n, boolean isBE) { if(isBE) writeDoubleBE(buf, idx, n); else writeDoubleLE(buf, idx, n); }

  // Lazily creates and caches the byte order instance
  static ByteOrder getCodec() {
    // nativeOrder reports the byte order of the running hardware, so the cached result is the same
    // on every call.
    if(codec != null) return codec;
    codec =  ByteOrder.nativeOrder();
    return codec;
  }
}
