/*
 * Wraps an InputStream so that the bytes each read returns are also written to a DataLogger under
 * a prefix, after an optional header logged once at construction. Reads, available and close go
 * straight to the wrapped stream. Logging happens only while a logger is set and enabled.
 */
package GalsaVex;

class LoggingInputStream extends java.io.InputStream
{
   private String prefix = "";
   private DataLogger logger = null;
   private java.io.InputStream delegate = null;

   public LoggingInputStream( java.io.InputStream aInput, DataLogger aLogger, String logPrefix, String headerToLog )
   {
      delegate = aInput;
      logger = aLogger;
      prefix = logPrefix == null ? "" : logPrefix;

      logHeader( headerToLog );
   }

   public int available() throws java.io.IOException
   {
      return delegate.available();
   }

   public int read() throws java.io.IOException
   {
      int value = delegate.read();
      // -1 means end of stream and logs nothing; otherwise the int is cut back to its single byte.
      if( value != -1 )
         logBytes( new byte[] { (byte)( value & 0xff ) }, 0, 1 );

      return value;
   }

   public int read( byte[] buffer, int offset, int len ) throws java.io.IOException
   {
      int lenRead = delegate.read( buffer, offset, len );
      // Only bytes actually read are logged, so a return of 0 or -1 writes nothing.
      if( lenRead > 0 )
         logBytes( buffer, offset, lenRead );

      return lenRead;
   }

   public void close() throws java.io.IOException
   {
      delegate.close();
   }

   private void logHeader( String headerToLog )
   {
      String header = headerToLog;

      if( logger != null && logger.isEnabled() )
      {
         // A null or empty header logs nothing at all.
         if( header == null || header.length() == 0 )
            return;

         // the logged header always ends with a blank line
         if( !header.endsWith( "\r\n\r\n" ) )
         {
            // Example: "A\r\n" gets one more CRLF and "A" gets two, so both end in "\r\n\r\n".
            if( header.endsWith( "\r\n" ) )
               header += "\r\n";
            else
               header += "\r\n\r\n";
         }

         byte[] buffer = ByteStrings.toBytes( header );
         logger.write( prefix, buffer, 0, buffer.length );
      }
   }

   private void logBytes( byte[] buffer, int offset, int len )
   {
      if( logger != null && logger.isEnabled() )
         logger.write( prefix, buffer, offset, len );
   }
}
