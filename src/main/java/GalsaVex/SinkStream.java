/*
 * A write-only stream that cannot seek and appends every write to an in-memory ResultMap, which
 * toString returns as text. Reads always report end of stream, and seek, flush and close do
 * nothing.
 */
package GalsaVex;

import java.io.IOException;

public class SinkStream implements SeekableStream {
   private ResultMap buffer = new ResultMap();

   @Override
   public boolean canSeek() {
      return false;
   }

   @Override
   public void seek(long pos, SeekOrigin seekMode) {
   }

   @Override
   public int read(byte[] buf, int offset, int length) throws IOException {
      return -1;
   }

   @Override
   public void write(byte[] buf, int offset, int length) throws IOException {
      try {
         // An AttributeException from append is dropped, so the write still returns normally.
         this.buffer.append(buf, offset, length);
      }
      catch (AttributeException ex) {

      }
   }

   @Override
   public void flush() throws IOException {
   }

   @Override
   public void close() throws IOException {
   }

   @Override
   public String toString() {
      return this.buffer.toString();
   }
}
