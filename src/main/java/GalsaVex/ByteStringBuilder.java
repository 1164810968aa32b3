/*
 * Collects bytes in a growable array that starts at 256 bytes, with length marking how much is in
 * use. The set methods replace the contents and the append methods add at the end through
 * ensureCapacity. setText, appendText and decodeString use the charset from setCharset, so set the
 * charset before calling them. toByteArray and copyRange return new arrays.
 */
package GalsaVex;

class ByteStringBuilder
{
  private byte[] buffer = new byte[256];
  private int length;
  private String charset;

  ByteStringBuilder setCharset(String charset)
  {
    this.charset = charset;
    return this;
  }

  ByteStringBuilder setBytesRange(byte[] b, int offset, int length)
  {
    // The array is reused only when it is strictly longer than length, so 256 bytes copied into
    // the first 256-byte array replace it with a new copy.
    if (this.buffer.length > length)
    {
      System.arraycopy(b, offset, this.buffer, 0, length);
    }
    else
    {
      this.buffer = ByteUtil.copyRange(b, offset, length);
    }

    this.length = length;
    return this;
  }

  ByteStringBuilder setBytesUpTo(byte[] b, int length) {
    return setBytesRange(b, 0, length);
  }

  ByteStringBuilder setBytes(byte[] b) {
    return setBytesUpTo(b, b.length);
  }

  ByteStringBuilder setText(String str) throws AttributeException {
    return setBytes(StringUtil.encode(str, this.charset));
  }
  ByteStringBuilder appendText(String str) throws AttributeException {
    return appendBytes(StringUtil.encode(str, this.charset));
  }

  ByteStringBuilder appendBytes(byte[] b) throws AttributeException {
    return appendRange(b, 0, b.length);
  }

  ByteStringBuilder appendRange(byte[] b, int start, int end) throws AttributeException {
    // A null array is ignored; end is exclusive, so start 2 and end 5 append three bytes.
    if (b != null)
    {
      int tocopy = end - start;
      ensureCapacity(tocopy);
      System.arraycopy(b, start, this.buffer, this.length, tocopy);
      this.length += tocopy;
    }
    return this;
  }

  private void ensureCapacity(int additional) throws AttributeException {
    // For length 250 plus 20 bytes, needed is 270 and the new array holds 270 + 67 = 337; an
    // OutOfMemoryError becomes an AttributeException.
    int needed = this.length + additional;
    if (this.buffer.length < needed)
      try
      {
//Grow one and a quarter times whenever there isn't enough capacity
        byte[] next = new byte[needed + needed / 4];
        System.arraycopy(this.buffer, 0, next, 0, this.length);
        this.buffer = next;
      } catch (OutOfMemoryError err) {
        throw ErrorFactory.create("Java heap space out of memory.");
      }
  }

  byte[] toByteArray()
  {
    byte[] result = new byte[this.length];
    System.arraycopy(this.buffer, 0, result, 0, result.length);
    return result;
  }

  byte[] copyRange(int start, int end)
  {
    byte[] result = new byte[end - start];
    System.arraycopy(this.buffer, start, result, 0, result.length);
    return result;
  }

  int size() {
    return this.length;
  }

  public String decodeString() throws AttributeException
  {
    // Only the first length bytes are decoded, never the spare capacity.
    return StringUtil.decode(this.buffer, 0, this.length, 
      this.charset);
  }
}
