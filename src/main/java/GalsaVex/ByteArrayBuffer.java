/*
 * Implements ByteBuffer2 over a heap byte array. Each buffer index becomes an array index by
 * adding offset, so a slice can share its parent's array from a different base. Relative reads and
 * writes get their index from the take methods, which move the position. The At variants check an
 * explicit index and leave the position alone. Multi-byte values are encoded by ByteCodec in the
 * order given by bigEndian.
 */
package GalsaVex;

class ByteArrayBuffer
  extends ByteBuffer2
{
  ByteArrayBuffer(int _capacity, int limit)
    throws Exception
  {
    // A new array of _capacity bytes, with offset 0, position 0 and mark -1; the limit comes from
    // the caller.
    super(-1, 0, limit, _capacity, new byte[_capacity], 0);
  }

  ByteArrayBuffer(byte[] data, int start, int length)
    throws Exception
  {
    // Capacity is the whole length of the array passed in: a 10-byte array with start 2 and length
    // 5 gives position 2, limit 7 and capacity 10.
    super(-1, start, start + length, data.length, data, 0);
  }

  protected ByteArrayBuffer(byte[] data, int mark, int position, int limit, int capacity, int offset)
    throws Exception
  {
    super(mark, position, limit, capacity, data, offset);
  }

  @Override
  public ByteBuffer2 slice()
    throws Exception
  {
    // The slice shares this array. Its offset is this buffer's current position as an array index,
    // and its limit and capacity both equal remaining(). For offset 0, position 3 and limit 8, the
    // slice has offset 3 and limit 5, and its index 0 reads array element 3.
    return new ByteArrayBuffer(this.bytes, -1,
                               0, remaining(), remaining(), indexOffset(getPosition()));
  }

  protected int indexOffset(int index)
  {
    // Every access below goes through this mapping except getUnchecked and putUnchecked.
    return index + this.offset;
  }

  @Override
  public byte get()
    throws Exception
  {
    return this.bytes[indexOffset(takeIndex())];
  }

  @Override
  public byte getAt(int index)
    throws Exception
  {
    return this.bytes[indexOffset(checkIndex(index))];
  }

  @Override
  public ByteBuffer2 getBytes(byte[] dst, int start, int length)
    throws Exception
  {
    checkBounds(start, length, dst.length);
    // The length must fit between position and limit; the position moves only after the copy.
    if (length > remaining())
    {
      throw Helpers.illegalStateDefault();
    }

    System.arraycopy(this.bytes, indexOffset(getPosition()),
                     dst, start, length);
    setPosition(getPosition() + length);
    return this;
  }

  @Override
  public boolean isDirect()
  {
    return false;
  }

  @Override
  public ByteBuffer2 put(byte value)
    throws Exception
  {
    this.bytes[indexOffset(takeIndexStrict())] = value;
    return this;
  }

  @Override
  public ByteBuffer2 putAt(int index, byte value)
    throws Exception
  {
    this.bytes[indexOffset(checkIndex(index))] = value;
    return this;
  }

  @Override
  public ByteBuffer2 putBytes(byte[] src, int start, int length)
    throws Exception
  {
    checkBounds(start, length, src.length);
    if (length > remaining())
    {
      throw Helpers.illegalStateError();
    }
    System.arraycopy(src, start,
                     this.bytes, indexOffset(getPosition()), length);
    setPosition(getPosition() + length);
    return this;
  }

  @Override
  public ByteBuffer2 putBuffer(ByteBuffer2 src)
    throws Exception
  {
    // Two array-backed buffers copy with one arraycopy and both positions move by the source's
    // remaining count; passing the buffer itself throws.
    if ((src instanceof ByteArrayBuffer))
    {
      if (src == this)
      {
        throw Helpers.illegalArgumentDefault();
      }
      ByteArrayBuffer other = (ByteArrayBuffer)src;
      int count = other.remaining();
      if (count > remaining())
      {
        throw Helpers.illegalStateError();
      }
      System.arraycopy(other.bytes, other.indexOffset(other.getPosition()), this.bytes, indexOffset(getPosition()), count);

      other.setPosition(other.getPosition() + count);
      setPosition(getPosition() + count);
    }
    else
    {
      if (!src.isDirect())
      {
        // A non-direct buffer of another type goes through the superclass transfer.
        super.putBuffer(src);
        return this;
      }
      int count = src.remaining();
      if (count > remaining())
      {
        throw Helpers.illegalStateError();
      }
      // The destination start is already an array index because getBytes writes straight into the
      // backing array; only this buffer's position is moved here.
      src.getBytes(this.bytes, indexOffset(getPosition()), count);
      setPosition(getPosition() + count);
    }
    return this;
  }

  @Override
  byte getUnchecked(int index)
  {
    // The index is used as a raw array index, with no offset added and no bounds check. The typed
    // accessors below hand ByteCodec indexes that have already been through indexOffset.
    return this.bytes[index];
  }

  @Override
  void putUnchecked(int index, byte value)
  {
    this.bytes[index] = value;
  }

  @Override
  public short getShort()
    throws Exception
  {
    // Byte order follows bigEndian; takeIndexes(2) advances position by 2 and checks that two
    // bytes remain.
    return ByteCodec.readShort(this, indexOffset(takeIndexes(2)), this.bigEndian);
  }

  @Override
  public short getShortAt(int index)
    throws Exception
  {
    // Absolute read: checkRange(index, 2) validates both bytes and the position does not change.
    return ByteCodec.readShort(this, indexOffset(checkRange(index, 2)), this.bigEndian);
  }

  @Override
  public ByteBuffer2 putShort(short value)
    throws Exception
  {
    // Writes take their index from takeIndexesStrict, as put uses takeIndexStrict.
    ByteCodec.writeShort(this, indexOffset(takeIndexesStrict(2)), value, this.bigEndian);
    return this;
  }

  @Override
  public ByteBuffer2 putShortAt(int index, short value)
    throws Exception
  {
    ByteCodec.writeShort(this, indexOffset(checkRange(index, 2)), value, this.bigEndian);
    return this;
  }

  @Override
  public int getInt()
    throws Exception
  {
    return ByteCodec.readInt(this, indexOffset(takeIndexes(4)), this.bigEndian);
  }

  @Override
  public int getIntAt(int index)
    throws Exception
  {
    return ByteCodec.readInt(this, indexOffset(checkRange(index, 4)), this.bigEndian);
  }

  @Override
  public ByteBuffer2 putInt(int value)
    throws Exception
  {
    ByteCodec.writeInt(this, indexOffset(takeIndexesStrict(4)), value, this.bigEndian);
    return this;
  }

  @Override
  public ByteBuffer2 putIntAt(int index, int value)
    throws Exception
  {
    ByteCodec.writeInt(this, indexOffset(checkRange(index, 4)), value, this.bigEndian);
    return this;
  }

  @Override
  public long getLong()
    throws Exception
  {
    return ByteCodec.readLong(this, indexOffset(takeIndexes(8)), this.bigEndian);
  }

  @Override
  public long getLongAt(int index)
    throws Exception
  {
    return ByteCodec.readLong(this, indexOffset(checkRange(index, 8)), this.bigEndian);
  }

  @Override
  public ByteBuffer2 putLong(long value)
    throws Exception
  {
    ByteCodec.writeLong(this, indexOffset(takeIndexesStrict(8)), value, this.bigEndian);
    return this;
  }

  @Override
  public float getFloat()
    throws Exception
  {
    return ByteCodec.readFloat(this, indexOffset(takeIndexes(4)), this.bigEndian);
  }

  @Override
  public ByteBuffer2 putFloat(float value)
    throws Exception
  {
    ByteCodec.writeFloat(this, indexOffset(takeIndexesStrict(4)), value, this.bigEndian);
    return this;
  }

  @Override
  public double getDouble()
    throws Exception
  {
    return ByteCodec.readDouble(this, indexOffset(takeIndexes(8)), this.bigEndian);
  }

  @Override
  public ByteBuffer2 putDouble(double value)
    throws Exception
  {
    ByteCodec.writeDouble(this, indexOffset(takeIndexesStrict(8)), value, this.bigEndian);
    return this;
  }
}
