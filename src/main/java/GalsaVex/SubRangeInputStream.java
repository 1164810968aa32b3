/*
 * Reads the window of a SeekableInput from pos up to pos+len as an InputStream. It seeks the
 * source to its own position before every read and moves that position toward end.
 */
package GalsaVex;

import java.io.IOException;
import java.io.InputStream;

class SubRangeInputStream extends InputStream
{
  SeekableInput source;
  long position;
  long end;

  public SubRangeInputStream(SeekableInput wrapper, long pos, long len)
  {
    this.source = wrapper;
    this.position = pos;
    this.end = (pos + len);
  }

  @Override
  public int available()
  {
    return (int)(this.end - this.position);
  }

  @Override
  public int read() throws IOException {
    if (this.position == this.end)
      return -1;
    this.source.seek(this.position++);
    return this.source.readByte() & 0xFF;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // Requests past the window are cut to what is left: with end 100 and position 98, a 10-byte
    // read asks for 2. -1 is returned only when nothing is left.
    if (len > this.end - this.position) {
      len = (int)(this.end - this.position);
      if (len == 0)
        return -1;
    }
    this.source.seek(this.position);
    int actual = this.source.readInto(b, off, len);
    if (actual > 0)
      this.position += actual;
    return actual;
  }

  @Override
  public long skip(long n) {
    // Negative counts skip nothing, and larger counts stop at end without touching the source.
    if (n < 0L)
      return 0L;
    if (n > this.end - this.position)
      n = this.end - this.position;
    this.position += n;
    return n;
  }
}
