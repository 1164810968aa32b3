package GalsaVex;

/**
 * Heap-backed buffer; every logical index is shifted by offset into the backing array.
 */
class ByteArrayBuffer
  extends ByteBuffer2
{
  ByteArrayBuffer(int _capacity, int limit)
    throws Exception
  {
    // Mark -1 means no mark is set.
    super(-1, 0, limit, _capacity, new byte[_capacity], 0);
  }

  ByteArrayBuffer(byte[] data, int start, int length)
    throws Exception
  {
    // Wraps data without copying; position starts at start and limit at start+length.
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
    // The new buffer shares the same backing array, so writes through either are seen by both.
    return new ByteArrayBuffer(this.bytes, markValue(),
                               position(), limit(), capacity(), this.offset);
  }

  protected int indexOffset(int index)
  {
    return index + this.offset;
  }

  @Override
  public byte get()
    throws Exception
  {
    return this.bytes[indexOffset(nextGetIndex())];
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
    // Bounds are checked before copying, so a failing call leaves position unchanged.
    if (length > remaining())
    {
      throw Helpers.illegalStateDefault();
    }

    System.arraycopy(this.bytes, indexOffset(position()),
                     dst, start, length);
    position(position() + length);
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
    this.bytes[indexOffset(nextPutIndex())] = value;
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
                     this.bytes, indexOffset(position()), length);
    position(position() + length);
    return this;
  }

  @Override
  public ByteBuffer2 putBuffer(ByteBuffer2 src)
    throws Exception
  {
    if ((src instanceof ByteArrayBuffer))
    {
      // A buffer cannot be copied into itself.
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
      // Both positions advance only after the whole copy succeeds.
      System.arraycopy(other.bytes, other.indexOffset(other.position()), this.bytes, indexOffset(position()), count);

      other.position(other.position() + count);
      position(position() + count);
    }
    else
    {
      // Non-direct foreign buffers go through the generic base copy.
      if (!src.isDirect())
      {
        super.putBuffer(src);
        return this;
      }
      int count = src.remaining();
      if (count > remaining())
      {
        throw Helpers.illegalStateError();
      }
      src.getBytes(this.bytes, indexOffset(position()), count);
      position(position() + count);
    }
    return this;
  }

  /**
   * Takes a raw array index with no offset and no bounds check; callers must pass an index already
   * shifted by offset.
   */
  @Override
  byte getUnchecked(int index)
  {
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
    // Byte order follows bigEndian; nextGetIndex(2) advances position by 2 and checks that two
    // bytes remain.
    return BufferBits.readShort(this, indexOffset(nextGetIndex(2)), this.bigEndian);
  }

  @Override
  public short getShortAt(int index)
    throws Exception
  {
    return BufferBits.readShort(this, indexOffset(checkIndex(index, 2)), this.bigEndian);
  }

  @Override
  public ByteBuffer2 putShort(short value)
    throws Exception
  {
    BufferBits.writeShort(this, indexOffset(nextPutIndex(2)), value, this.bigEndian);
    return this;
  }

  @Override
  public ByteBuffer2 putShortAt(int index, short value)
    throws Exception
  {
    BufferBits.writeShort(this, indexOffset(checkIndex(index, 2)), value, this.bigEndian);
    return this;
  }

  @Override
  public int getInt()
    throws Exception
  {
    return BufferBits.readInt(this, indexOffset(nextGetIndex(4)), this.bigEndian);
  }

  @Override
  public int getIntAt(int index)
    throws Exception
  {
    return BufferBits.readInt(this, indexOffset(checkIndex(index, 4)), this.bigEndian);
  }

  @Override
  public ByteBuffer2 putInt(int value)
    throws Exception
  {
    BufferBits.writeInt(this, indexOffset(nextPutIndex(4)), value, this.bigEndian);
    return this;
  }

  @Override
  public ByteBuffer2 putIntAt(int index, int value)
    throws Exception
  {
    BufferBits.writeInt(this, indexOffset(checkIndex(index, 4)), value, this.bigEndian);
    return this;
  }

  @Override
  public long getLong()
    throws Exception
  {
    return BufferBits.readLong(this, indexOffset(nextGetIndex(8)), this.bigEndian);
  }

  @Override
  public long getLongAt(int index)
    throws Exception
  {
    return BufferBits.readLong(this, indexOffset(checkIndex(index, 8)), this.bigEndian);
  }

  @Override
  public ByteBuffer2 putLong(long value)
    throws Exception
  {
    BufferBits.writeLong(this, indexOffset(nextPutIndex(8)), value, this.bigEndian);
    return this;
  }

  @Override
  public float getFloat()
    throws Exception
  {
    return BufferBits.readFloat(this, indexOffset(nextGetIndex(4)), this.bigEndian);
  }

  @Override
  public ByteBuffer2 putFloat(float value)
    throws Exception
  {
    BufferBits.writeFloat(this, indexOffset(nextPutIndex(4)), value, this.bigEndian);
    return this;
  }

  @Override
  public double getDouble()
    throws Exception
  {
    return BufferBits.readDouble(this, indexOffset(nextGetIndex(8)), this.bigEndian);
  }

  @Override
  public ByteBuffer2 putDouble(double value)
    throws Exception
  {
    BufferBits.writeDouble(this, indexOffset(nextPutIndex(8)), value, this.bigEndian);
    return this;
  }
}
