package GalsaVex;

import java.io.IOException;

/**
 * Write-only in-memory sink. Reads always report end of stream, and seeking is ignored.
 */
public class SinkStream implements ByteStream {
   private ResultMap buffer = new ResultMap();

   @Override
   public boolean isSeekable() {
      return false;
   }

   @Override
   public void setPosition(long pos, SeekOrigin seekMode) {
   }

   @Override
   public int readFrom(byte[] buf, int offset, int length) throws IOException {
      return -1;
   }

   @Override
   public void writeTo(byte[] buf, int offset, int length) throws IOException {
      try {
         // Append errors are dropped; toString shows what was appended.
         this.buffer.append(buf, offset, length);
      }
      catch (ExecException ex) {

      }
   }

   @Override
   public void flush() throws IOException {
   }

   @Override
   public void closeStream() throws IOException {
   }

   @Override
   public String toString() {
      return this.buffer.toString();
   }
}
