/*
 * Passes reads through from a wrapped stream and hands every byte chunk read to a StreamTracer
 * under a label. An optional record is noted once at construction. close closes the wrapped stream
 * when closeWrapped is set or when it wraps another TeeInputStream, and it swallows any
 * IOException from that close.
 */
package GalsaVex;

import java.io.IOException;
import java.io.InputStream;

class TeeInputStream extends InputStream {
   private String label = "";

   private StreamTracer listener = null;

   private InputStream wrapped = null;

   private boolean closeWrapped = true;

   private byte[] singleByte = new byte[1];

   public TeeInputStream(InputStream wrapped, StreamTracer listener, String label) {
      // Defaults to no record and to closing the wrapped stream.
      this(wrapped, listener, label, null, true);
   }

   public TeeInputStream(InputStream wrapped, StreamTracer listener, String label, String record, boolean closeWrapped) {
      this.wrapped = wrapped;
      this.listener = listener;
      if (label == null) {
         label = "";
      }
      this.label = label;
      this.closeWrapped = closeWrapped;
      // The record is noted only when there is a listener and the record is non-empty.
      if (this.listener != null && record != null && record.length() > 0) {
         this.listener.note(this.label, record);
      }
   }

   @Override
   public int available() throws IOException {
      return this.wrapped.available();
   }

   @Override
   public int read() throws IOException {
      int b = this.wrapped.read();
      // End of stream, shown as -1, is returned without tracing.
      if (b != -1) {
         this.singleByte[0] = (byte) (b & 0xFF);
         if (this.listener != null) {
            this.listener.trace(this.label, this.singleByte, 0, 1);
         }
      }
      return b;
   }

   @Override
   public int read(byte[] b, int off, int len) throws IOException {
      int len2 = this.wrapped.read(b, off, len);
      // Traces only the bytes actually read, which may be fewer than len; 0 and -1 are not traced.
      if (len2 > 0 && this.listener != null) {
         this.listener.trace(this.label, b, off, len2);
      }
      return len2;
   }

   @Override
   public void close() throws IOException {
      // A wrapped tee is always closed, so closing the outer tee of a chain reaches the inner
      // tees.
      if (this.closeWrapped || this.wrapped instanceof TeeInputStream) {
         try {
            this.wrapped.close();
         }
         catch (IOException ioe) {
         }
      }
   }
}
