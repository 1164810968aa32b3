/*
 * Callback contract that extends OutputHandler with one write method for each kind of result
 * record, from status codes and messages to flag arrays, six-field records, labelled counts and
 * raw byte blocks. An implementation supplies all twelve methods.
 */
package GalsaVex;

public interface ResultHandler extends OutputHandler
{
   public abstract void writeStatus( int n, String str );

   public abstract void writeNamedValue( String str1, int n, String str2 );

   public abstract void writeMessage( int n, String str );

   public abstract void writeText( String str1, String str2 );

   public abstract void writeFlags( String str, boolean[] bValues );

   public abstract void writeRecord( String str1, String str2, String str3, String str4, String str5, boolean b );

   public abstract void writeIndexedValue( String str1, int n, String str2 );

   public abstract void writeTriple( int n, String str1, String str2 );

   public abstract void writeCode( int n );

   public abstract void writeBlock( int n, long nSize, int nCount, byte[] dataBytes );

   public abstract void writeCount( int n );

   public abstract void writeLabel( int n, String str );
}
