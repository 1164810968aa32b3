/*
 * Static helpers that read, write and format bytes in a ByteBuffer2, plus a growable output stream
 * and array utilities. The position-based 24-bit, byte, int and unsigned-int helpers take the
 * current position and delegate to an ...At variant with an explicit offset. They then advance the
 * position by the bytes handled. Byte order comes from the buffer unless passed in. The int
 * helpers switch the buffer's order for one call only and restore it in finally. Hex helpers
 * render dumps and parse even-length hex text back into bytes.
 */
package GalsaVex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteOrder;

public final class ByteUtil {

  public static void putUInt24(ByteBuffer2 buffer, int value) throws Exception
  {
    putUInt24(buffer, value, buffer.getOrder());
  }

  public static void putUInt24(ByteBuffer2 buffer, int value, ByteOrder order) throws Exception
  {
    int offset = buffer.getPosition();
    putUInt24At(buffer, value, offset, order);
    buffer.setPosition(offset + 3);
  }

  /**
   * Writes only the low 24 bits, least significant byte first; big-endian moves the start to
   * offset+2 with step -1 so bytes run backwards. Example: 0x123456 at offset 0 gives 12 34 56
   * big-endian and 56 34 12 little-endian.
   */
  public static void putUInt24At(ByteBuffer2 buffer, int value, int offset, ByteOrder order) throws Exception
  {
    int diff = 1;
    if (order == ByteOrder.BIG_ENDIAN)
    {
      diff = -1;
      offset += 2;
    }

    buffer.putAt(offset, (byte)(value & 0xFF));
    buffer.putAt(offset + (1*diff), (byte)((value >>> 8) & 0xFF ));
    buffer.putAt(offset + (2*diff), (byte)((value >>> 16) & 0xFF));
  }

  public static int readUInt24(ByteBuffer2 buffer) throws Exception
  {
    return readUInt24(buffer, buffer.getOrder());
  }
  
  public static int readUInt24(ByteBuffer2 buffer, ByteOrder order) throws Exception
  {
    int offset = buffer.getPosition();
    int number = readUInt24At(buffer, offset, order);
    buffer.setPosition(offset + 3);
    return number;
  }
  
  public static int readUInt24At(ByteBuffer2 buffer, int offset) throws Exception
  {
    return readUInt24At(buffer, offset, buffer.getOrder());
  }
  
  /**
   * Uses the same offset shift and step as putUInt24At, so a value reads back correctly with the
   * order it was written in. Each byte is taken unsigned, so the result lies in 0..0xFFFFFF.
   */
  public static int readUInt24At(ByteBuffer2 buffer, int offset, ByteOrder order) throws Exception
  {
    int shift = 1;
    if (order == ByteOrder.BIG_ENDIAN)
    {
      shift = -1;
      offset += 2;
    }

    return readUByteAt(buffer, offset) +
            (readUByteAt(buffer, offset + 1*shift) << 8) +
            (readUByteAt(buffer, offset + 2*shift) << 16);
  }
  
  public static int readUByte(ByteBuffer2 src) throws Exception
  {
    int offset = src.getPosition();
    int value = readUByteAt(src, offset);
    
    src.setPosition(offset + 1);
    return value;
  }
  
  public static int readUByteAt(ByteBuffer2 src, int offset) throws Exception
  {
    byte swbyte = src.getAt(offset);
    return toUnsignedByte(swbyte);
  }
  
  public static int readUShortAt(ByteBuffer2 src, int offset) throws Exception
  {
    short s = src.getShortAt(offset);
    return toUnsignedShort(s);
  }
  
  public static int readInt(ByteBuffer2 src, ByteOrder order) throws Exception
  {
    int offset = src.getPosition();
    int value = readIntAt(src, offset, order);
    
    src.setPosition(offset + 4);
    return value;
  }
  
  /**
   * The caller's order is saved and restored in finally, so it survives even when getIntAt throws.
   */
  public static int readIntAt(ByteBuffer2 buffer, int offset, ByteOrder order) throws Exception
  {
    ByteOrder bufferOrder = buffer.getOrder();
    
    try
    {
      return buffer.setOrder(order).getIntAt(offset);
    }
    finally
    {
      buffer.setOrder(bufferOrder);
    }
  }
  
  public static void writeInt(ByteBuffer2 src, int value, ByteOrder order) throws Exception
  {
    int offset = src.getPosition();
    writeIntAt(src, value, offset, order);
    src.setPosition(offset + 4);
  }
  
  /**
   * Same save, switch and restore pattern as readIntAt, applied to the write.
   */
  public static void writeIntAt(ByteBuffer2 dst, int value, int offset, ByteOrder order) throws Exception
  {
    ByteOrder dstOrder = dst.getOrder();
    
    try
    {
      dst.setOrder(order).putIntAt(offset, value);
    }
    finally
    {
      dst.setOrder(dstOrder);
    }
  }
  
  public static int readUInt(ByteBuffer2 src, int numBytes) throws Exception
  {
    int offset = src.getPosition();
    int value = readUIntAt(src, offset, numBytes);
    
    src.setPosition(offset + numBytes);
    return value;
  }
  
  /**
   * Sizes 1 to 3 come back unsigned, while size 4 returns the raw int, so a set top bit gives a
   * negative result; size 3 uses the buffer's own order, and any other size throws.
   */
  public static int readUIntAt(ByteBuffer2 src, int offset, int numBytes) throws Exception
  {
    switch (numBytes)
    {
    case 1:
      return readUByteAt(src, offset);
    case 2:
      return readUShortAt(src, offset);
    case 3:
      return readUInt24At(src, offset);
    case 4:
      return src.getIntAt(offset);
    default:
      throw Helpers.illegalArgumentError("Invalid num bytes " + numBytes);
    }
  }
  
  public static byte[] readBytes(ByteBuffer2 in, int length) throws Exception
  {
    byte[] out = new byte[length];
    in.getBytes(out);
    
    return out;
  }
  
  /**
   * Zeros from the position for remaining() bytes by absolute offset; with nothing remaining it
   * returns at once.
   */
  public static void zeroRemaining(ByteBuffer2 buffer) throws Exception
  {
    if (!buffer.hasRemaining()) return;

    int offset = buffer.getPosition();
    zeroFill(buffer, offset, offset + buffer.remaining());
  }

  public static void zeroFill(ByteBuffer2 buffer, int from, int to) throws Exception
  {
    fill(buffer, from, to, (byte)0);
  }
  
  public static void onesFill(ByteBuffer2 buffer, int from, int to) throws Exception
  {
    fill(buffer, from, to, (byte)0xFF);
  }
  
  /**
   * Half-open range: from is written, to is not, and from >= to writes nothing.
   */
  public static void fill(ByteBuffer2 buffer, int from, int to, byte value) throws Exception
  {
    for (int i = from; i < to; i++)
    {
      buffer.putAt(i, value);
    }
  }
  
  /**
   * Stops at the first mismatch; an empty second array always matches.
   */
  public static boolean matches(ByteBuffer2 first, int offset, byte[] second) throws Exception
  {
    for (int i = 0; i < second.length; i++)
    {
      if (second[i] != first.getAt(offset + i)) return false;
    }
    
    return true;
  }
  
  /**
   * Opens a zeroed gap at the position by shifting bytes up to the limit right in the backing
   * array, then raises the limit. Example: position 2, limit 5, length 3 moves bytes 2..4 to 5..7,
   * zeros 2..4 and sets the limit to 8. The array must hold limit+length bytes or arraycopy
   * throws.
   */
  public static void insertZeros(ByteBuffer2 buffer, int length) throws Exception
  {
    byte[] array = buffer.array();
    int offset = buffer.getPosition();
    int limit = buffer.getLimit();
    
    System.arraycopy(array, offset, array, offset + length, limit - offset);
    
    for (int i = offset; i < (offset + length); i++)
    {
      array[i] = 0;
    }
    
    buffer.setLimit(limit + length);
  }
  
  /**
   * Indexed by nibble value 0..15 to get its uppercase hex digit.
   */
  private static final String[] HEX_DIGITS = new String[] { 
      "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
  
  public static String toHex(ByteBuffer2 buffer, int length) throws Exception
  {
    // Starts at offset 0, not at the buffer's current position.
    return toHex(buffer, 0, length);
  }
  
  public static String toHex(byte[] array) throws Exception
  {
    return toHex(ByteBuffer2.wrap(array), 0, array.length);
  }

  public static String toHex(ByteBuffer2 buffer, int offset, int length) throws Exception
  {
    return toHexDump(buffer, offset, length, true);
  }
  
  /**
   * Reads from offset with relative gets and restores the original position afterwards. With wrap,
   * each 24 bytes form a line and bytes are separated by a space, with an extra space after every
   * fourth byte. For example, five bytes 01..05 give "01 02 03 04  05".
   */
  public static String toHexDump(ByteBuffer2 buffer, int offset, int length, boolean wrap) throws Exception
  {
    int size = length*2;
    
    if (wrap)
    {
      // account for line breaks      
      int numBreaks = (length + 24 - 1) / 24;     
      // Only a capacity estimate for the builder, which grows if it is short.
      size += length + 7 * numBreaks;
    }
  
    StringBuilder sb = new StringBuilder(size);
    
    int savedPosition = buffer.getPosition();
    buffer.setPosition(offset);
    // Clamped after moving to offset, so the loop runs at most remaining() times.
    length = Math.min(length, buffer.remaining());
    for (int i = 0; i < length; i++)
    {
      byte b = buffer.get();

      // Masking before the shift keeps sign bits out, so byte -1 (0xFF) yields nibbles 15 and 15,
      // never a negative index.
      byte highNibble = (byte)((b & 0xF0) >>> 4);
      byte lowNibble = (byte)(b & 0x0F);

      sb.append(HEX_DIGITS[highNibble]);
      sb.append(HEX_DIGITS[lowNibble]);
     
      int number = i + 1;
      // No separator follows the last byte, and the 24th byte of a line gets a newline instead of
      // spaces.
      if (wrap && number < length)
      {
        if (number % 24 == 0)
          sb.append("\n");
        else
        {
          sb.append(" ");
          if (number % 4 == 0)
            sb.append(" ");
        }
      }
    }
    
    buffer.setPosition(savedPosition);
    return sb.toString();
  }
  
  /**
   * Puts one byte per two characters with relative put, e.g. "0aFF" puts 0x0A then 0xFF. Odd
   * length throws before any write; a non-hex pair throws NumberFormatException after earlier
   * bytes are already put.
   */
  public static void fromHex(ByteBuffer2 buffer, String str) throws Exception
  {
    char[] cArray = str.toCharArray();
    if (cArray.length % 2 != 0)
    {
      throw new IOException("Hex string length must be even");
    }
    
    for (int i = 0; i < cArray.length; i += 2)
    {
      String hex = new String(cArray, i, 2);
      int value = Integer.parseInt(hex, 16);
      buffer.put((byte)value);
    }
  }
  
  /**
   * Widens without sign extension: (byte)-1 becomes 255.
   */
  public static int toUnsignedByte( byte toConvert )
  {
    return ( toConvert & 0xff );
  }
  
  public static int toUnsignedShort( short toConvert )
  {
    return ( toConvert & 0xffff );
  }
  
  // Growable byte array output stream with direct access to its buffer and count
  public static class GrowableOutputStream extends java.io.OutputStream
  {
    
    /**
     * Count recorded by the last toByteArray; reset() sizes a new array from it after the old one
     * was dropped.
     */
    private int lastSize;
    private byte[] bytes;
    /**
     * Number of valid bytes; array contents beyond it are leftovers.
     */
    private int count;

    public GrowableOutputStream()
    {
      this(32);
    }
    
    public GrowableOutputStream( int size )
    {
      bytes = new byte[size];      
    }
    
    public int size()
    {
      return count;
    }
        
    public byte[] getBuffer()
    {
      return bytes;
    }
    
    /**
     * Grows to twice the needed size, not twice the old one: count 30 in a 32-byte array plus 5
     * more needs 35, so the new array holds 70.
     */
    protected void ensureCapacity( int required )
    {
      int space = count + required;
      if (space > bytes.length)
      {
        byte[] dst = new byte[space*2];
        System.arraycopy(bytes, 0, dst, 0, count);
        bytes = dst;
      }
    }
    
    @Override
    public void write( int value )
    {
      ensureCapacity(1);
      bytes[count++] = (byte)value;
    }
    
    @Override
    public void write( byte[] buf )
    {
      write(buf, 0, buf.length);
    };
    
    @Override
    public void write( byte[] buf, int offset, int length )
    {
      ensureCapacity(length);
      System.arraycopy(buf, offset, bytes, count, length);
      count += length;
    }    
    
    public byte byteAt(int offset)
    {
      return bytes[offset];
    }
    
    public void setAt( int offset, byte value )
    {
      bytes[offset] = value;
    }

    public void appendFill(int numBytes, byte fillValue)
    {
      ensureCapacity(numBytes);
      int start = count;
      count += numBytes;
      
      for(int i = start; i < count; i++)
      {
        bytes[i] = fillValue;
      }
    }

    public void writeTo( GrowableOutputStream out )
    {
      out.write(bytes, 0, count);
    }
    
    /**
     * An exactly full array is returned itself, without copying, and the field is dropped.
     * Otherwise a trimmed copy is returned, and the array is dropped only if count equals the
     * previous call's count. Once dropped, reset() must run before any further write or
     * toByteArray, since both read bytes.length.
     */
    public byte[] toByteArray() 
    {
      byte[] copy;
      if ( count == bytes.length )
      {
        copy = bytes;
        bytes = null;
      }
      else
      {
        copy = copyOf(bytes, count);
        if( lastSize == count )
          bytes = null;        
      }
      lastSize = count;
      return copy;
    }
    
    /**
     * Rewinds to empty and, if the array was dropped, allocates one of the last returned size so
     * refilling that much needs no growth.
     */
    public void reset()
    { 
      count = 0;
      if (bytes == null)
        bytes = new byte[lastSize];
    }
        
    /**
     * Drops trailing bytes whose unsigned value lies in [low, high], stopping at the first byte
     * outside. Example: low 0x00, high 0x20 on "AB  " leaves count 2; if every byte is in range
     * count becomes 0.
     */
    public void trimRange(byte low, byte high)
    {
      int lowValue = toUnsignedByte(low);
      int highValue = toUnsignedByte(high);
      
      int offset = 0;
      for (offset = count - 1; offset >= 0; offset--)
      {
        int c = toUnsignedByte(byteAt(offset));
        if ((c < lowValue) || (c > highValue))
        {
          break;
        }
      }
      
      count = offset + 1;
    }
  }  
  
  /**
   * Reverses 8 bytes in place from offset, flipping a 64-bit value's byte order; reverse4 and
   * reverse2 do likewise for 4 and 2 bytes.
   */
  public static void reverse8(byte[] out, int offset)
  {
    swap(out, offset + 0, offset + 7);
    swap(out, offset + 1, offset + 6);
    swap(out, offset + 2, offset + 5);
    swap(out, offset + 3, offset + 4);
  }
  
  public static void reverse4( byte[] out, int offset )
  {
    swap(out, offset + 0, offset + 3);
    swap(out, offset + 1, offset + 2);
  }
  
  public static void reverse2( byte[] out, int offset )
  {
    swap(out, offset + 0, offset + 1);
  }
 
  private static void swap( byte[] out, int i, int j )
  {
    byte swp = out[i];
    out[i] = out[j];
    out[j] = swp;
  }
  
  /**
   * numBytes may be negative, which moves the position back; the new position is returned.
   */
  public static int skip(ByteBuffer2 buffer, int numBytes) throws Exception
  {
    int offset = buffer.getPosition();
    offset = offset + numBytes;
    buffer.setPosition(offset);
    return offset;
  }
  
  public static byte[] copyOf(byte[] input, int outputLength)
  {
    return copyWithOffset(input, 0, outputLength, 0);
  }
  
  public static byte[] copyRange(byte[] input, int offset, int outputLength)
  {
    return copyWithOffset(input, offset, outputLength, 0);
  }
  
  /**
   * Copies the smaller of what input has after inputOffset and what fits after outputOffset,
   * leaving the rest zero. Example: copyOf({1,2,3}, 5) gives {1,2,3,0,0} and copyOf({1,2,3}, 2)
   * gives {1,2}.
   */
  public static byte[] copyWithOffset(byte[] input, int inputOffset, int outputLength, int outputOffset)
  {
    byte[] copy = new byte[outputLength];
    System.arraycopy(input, inputOffset, copy, outputOffset, 
        Math.min(input.length - inputOffset, outputLength - outputOffset));
    return copy;
  }
  
  /**
   * Copies in 8192-byte chunks until read returns -1; neither stream is closed or flushed here.
   */
  public static void copyStream(InputStream in, OutputStream out) throws IOException
  {
    byte[] buff = new byte[8192];
    int bytesRead = 0;
    do
    {
      bytesRead = in.read(buff);
      if(bytesRead > -1)
      {
        out.write(buff, 0, bytesRead);
      }
    } while(bytesRead > -1);
    
  }

  
  /**
   * A null resource is ignored and an IOException from close is swallowed; unchecked exceptions
   * still propagate.
   */
  public static void closeQuietly(java.io.Closeable res)
  {
    try
    {
      if (res != null)
        res.close();
    }catch(java.io.IOException ioe) {}
  }
}
