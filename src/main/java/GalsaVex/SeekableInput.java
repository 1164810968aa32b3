/*
 * Gives one read and seek interface over three sources: a RandomAccessFile, a copied in-memory
 * byte array, or an InputStream. Each constructor sets one of them, and every method checks the
 * file first, then the stream, then the array. The stream source counts consumed bytes in
 * streamPosition to report a position. It emulates seeking by rewinding to the mark taken at
 * construction and skipping forward. cacheStreamLength drains the stream's available bytes once to
 * fix its length, and after that length() returns the cached value.
 */
package GalsaVex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class SeekableInput
{
  private RandomAccessFile file = null;
  private byte[] buffer = null;
  /**
   * Read offset into buffer, used only by the array source.
   */
  private int position = 0;
  private InputStream stream = null;
  /**
   * Bytes consumed from the stream, kept up to date by read, readInto, readByte and seek because
   * an InputStream cannot report its own position.
   */
  private long streamPosition = 0L;
  /**
   * Stays -1 until cacheStreamLength runs, and length() only trusts values above zero.
   */
  private long streamLength = -1L;

  public SeekableInput(File paramFile, String paramString) throws IOException
  {
    this.file = new RandomAccessFile(paramFile, paramString);
  }

  public SeekableInput(String param1, String param2) throws IOException
  {
    this.file = new RandomAccessFile (param1, param2);
  }

  public SeekableInput(byte[] paramArrayOfByte) throws IOException {
    this.buffer = ByteStrings.copy(paramArrayOfByte);
  }

  public SeekableInput(InputStream paramInputStream) throws IOException {
    this.stream = paramInputStream;
    // Marking with Integer.MAX_VALUE keeps every byte read since construction replayable, which
    // seek relies on to rewind to offset zero.
    if (this.stream.markSupported())
      this.stream.mark(Integer.MAX_VALUE);
  }

  public boolean isFileBacked() {
    return this.file != null;
  }

  public int read() throws IOException {
    if (this.file != null)
      return this.file.read();
    if (this.stream != null) {
      int i = this.stream.read();
      // Only real bytes are counted, so end of stream (-1) leaves the position unchanged.
      if (i > -1)
        this.streamPosition += 1L;
      return i;
    }
    if (this.position >= this.buffer.length) {
      return -1;
    }
    // Masking with 0xFF returns 0..255 like InputStream.read, so a stored byte of -1 is not
    // confused with end of input.
    return this.buffer[(this.position++)] & 0xFF;
  }

  public int readInto(byte[] paramArrayOfByte, int paramInt1, int paramInt2) throws IOException {
    if (this.file != null)
      return this.file.read(paramArrayOfByte, paramInt1, paramInt2);
    int i;
    if (this.stream != null) {
      i = this.stream.read(paramArrayOfByte, paramInt1, paramInt2);
      if (i > 0)
        this.streamPosition += i;
      return i;
    }
    if (this.position >= this.buffer.length) {
      return -1;
    }
    // The copy is clamped to what remains: with 10 bytes and position 7, a request for 5 copies 3
    // bytes and leaves the position at 10.
    i = paramInt2;
    if (i > this.buffer.length - this.position)
      i = this.buffer.length - this.position;
    System.arraycopy(this.buffer, this.position, paramArrayOfByte, paramInt1, i);
    this.position += i;
    return i;
  }

  public int readBytes(byte[] paramArrayOfByte) throws IOException {
    return readInto(paramArrayOfByte, 0, paramArrayOfByte.length);
  }

  public long getPosition() throws IOException {
    if (this.file != null)
      return this.file.getFilePointer();
    if (this.stream != null)
      return this.streamPosition;
    return this.position;
  }

  public void seek(long paramLong) throws IOException {
    if (this.file != null) {
      this.file.seek(paramLong);
    } else if (this.stream != null) {
      // Rewind to the start of the stream, then skip forward to the target
      if (this.stream.markSupported()) {
        this.stream.reset();
      }
      else if (this.stream.skip(-this.streamPosition) != -this.streamPosition) {
        throw new FileException(130, "The specified stream does not support seeking.");
      }

      // Skip until the target is reached or the stream stops advancing; the position records where it stopped.
      long l = 0L;
      while (l < paramLong) {
        long l2 = this.stream.skip(paramLong - l);
        if (l2 <= 0L)
          break;
        l += l2;
      }
      this.streamPosition = l;
    } else {
      // A target equal to the length is allowed, and the next read then returns -1.
      if ((paramLong < 0L) || (paramLong > this.buffer.length))
        throw new IOException("Array index out of bounds.");
      this.position = (int)paramLong;
    }
  }

  public long length() throws IOException {
    if (this.file != null)
      return this.file.length();
    if (this.stream != null) {
      // A cached length of zero counts as not cached, so an empty stream falls through to the
      // estimate below.
      if (this.streamLength > 0L)
        return this.streamLength;
      // Consumed bytes plus available() give the estimate, and available() reports only what can
      // be read without blocking.
      return this.streamPosition + this.stream.available();
    }
    return this.buffer.length;
  }

  public void cacheStreamLength() throws IOException {
    if (this.stream == null)
      return;
    // Counting starts at the current position and skips in chunks of available() until nothing is
    // left, so l1 ends as the total length.
    long l1 = this.streamPosition;
    while (this.stream.available() > 0) {
      long l2 = this.stream.available();
      long l3 = this.stream.skip(l2);
      if (l3 <= 0L)
        break;
      l1 += l3;
    }
    this.streamLength = l1;

    // After draining, the stream is put back: a ByteArrayInputStream resets to its mark, and a
    // markable stream is re-seeked to the saved position.
    if ((this.stream instanceof ByteArrayInputStream))
        this.stream.reset ();
    else if (this.stream.markSupported())
        seek(this.streamPosition);
    else
        this.stream.skip(this.streamPosition - l1);
  }

  public void close()
    throws IOException
  {
    // Only the file source is closed here, and the stream and buffer are not touched.
    if (this.file != null)
      this.file.close();
  }

  public byte readByte() throws IOException {
    if (this.file != null)
      return this.file.readByte();
    int i;
    if (this.stream != null) {
      i = this.stream.read();
      if (i > -1)
        this.streamPosition += 1L;
      // End of stream comes back here as (byte)-1, while the array source below throws at the end.
      return (byte)i;
    }
    if (this.position == this.buffer.length) {
      throw new IOException("End of input reached.");
    }
    // Returned signed, unlike read(), which masks to 0..255.
    return this.buffer[(this.position++)];
  }
}
