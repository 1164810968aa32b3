package GalsaVex;

/**
 * Builds a record in a growable byte array; position and count advance together, so writes always
 * go to the end.
 */
public class RecordWriter
{
  protected static java.util.logging.Logger logger = null;

    static
    {
        try
        {
            logger = java.util.logging.Logger.getLogger(RecordWriter.class.getName());
        }
        catch ( Exception exc )
        {
            logger = null;
        }
    }


    /**
     * Masking with 0xff undoes sign extension, so bytes 0x12 and 0xFF give 0x12FF (4863), not a
     * negative value.
     */
    public static int toUnsignedShort( byte msb, byte lsb )
    {
        int unsignedMsb = ( (int) msb ) & 0xff;
        int unsignedLsb = ( (int) lsb ) & 0xff;

        return ( unsignedMsb << 8 ) | unsignedLsb;
    }


    protected byte buffer[] = ByteConstants.EMPTY_BYTES;

    protected int count = 0;

    protected int position = 0;


    /**
     * With a header, the first four bytes are reserved as zeros and overwritten later by
     * writeHeader.
     */
    RecordWriter( boolean writeHeader )
    {
        // if they want a header, then write it out!
        if ( writeHeader )
        {
            byte headerBytes[] = new byte[ 4 ];
            write( headerBytes );
        }
        else
        {
            // if they don't want a header, then set the buffer empty.
            buffer = ByteConstants.EMPTY_BYTES;
        }
    }


    public byte[] getBuffer()
    {
        return buffer;
    }

    public int getPayloadLength()
    {
        // Assumes the four header bytes were reserved; with no header this undercounts by four.
        return count - 4;
    }

    public byte[] toByteArray()
    {
        // Returns the internal array itself when it is exactly full, so the caller then shares it
        // with this writer.
        if ( count == buffer.length )
        {
            return buffer;
        }
        else
        {
            return ByteUtil.copyRange( buffer, 0, count );
        }
    }


    /**
     * Fills the reserved four bytes with a 0x10 marker and a 24-bit big-endian total length taken
     * from the buffer's length, header included.
     */
    public void writeHeader() throws FileException
    {
        byte headerBytes[] = new byte []
        {
            0x10,
            (byte) ( ( buffer.length & 0xFF0000 ) >> 16 ),
            (byte) ( ( buffer.length & 0x00FF00 ) >> 8 ),
            (byte) ( ( buffer.length & 0x0000FF ) )
        };

        for ( int i = 0; i < headerBytes.length; i++ )
        {
            buffer[ i ] = headerBytes[ i ];
        }
    }


    /**
     * Make sure we have at least moreLen bytes to use to write data with
     * The current position is always the end of the buffer.
     * @param moreLen how much more space is needed
     */
    protected void ensureCapacity( int moreLen )
    {
        int lenNeeded = count + moreLen;
        int free = buffer.length - lenNeeded;
        if ( free < 0 )
        {
            // Grows to exactly the size needed, with no spare room, so each write copies the whole
            // buffer again.
            byte newBuffer[] = new byte[ count + ( -free ) ];
            System.arraycopy( buffer, 0, newBuffer, 0, count );
            buffer = newBuffer;
        }
    }

    /**
     * Write all the bytes given, to the internal buffer
     */
    public void write( byte[] wrBuffer )
    {
        write( wrBuffer, 0, wrBuffer.length );
    }

    /**
     * Write all the bytes given, to the internal buffer
     * @param wrBuffer what bytes to write
     * @param off what index to start from
     * @param len how many bytes to write
     */
    public void write( byte wrBuffer[], int off, int len )
    {
        ensureCapacity( len );

        System.arraycopy( wrBuffer, off, buffer, position, len );
        position += len;
        count += len;
    }

    /**
     * Write the given string to the internal buffer
     */
    public void writeString( String str )
    {
        byte strBytes[] = ByteStrings.toBytes( str );
        ensureCapacity( strBytes.length );
        write( strBytes );
    }


    /**
     * Write the given string to the internal buffer, error if it is larger than len.
     * If it is smaller than len, then pad the string with trailing spaces.
     */
    public void writeFixedString( String str, int len, String strName ) throws FileException
    {
        // Length is checked in chars, while the bytes written depend on how ByteStrings.toBytes
        // encodes the string.
        if ( str.length() > len )
        {
            String msg = strName + " is too long.  Must be no larger than " + len + " characters.";
            throw new FileException( 202, msg );
        }

        while ( str.length() < len )
        {
            str = str + " ";
        }

        writeString( str );
    }


    /**
     * Write the given number to the internal buffer, error if its string form is larger than len.
     * If it is smaller than len, then pad the string with leading zeros.
     */
    public void writeFixedNumber( long val, int len, String strName ) throws FileException
    {
        // A negative value is padded as "000-5", because zeros go in front of the sign.
        String str = "" + val;
        if ( str.length() > len )
        {
            String msg = strName + " value is too large.";
            throw new FileException( 202, msg );
        }

        while ( str.length() < len )
        {
            str = "0" + str;
        }

        writeString( str );
    }

    /**
     * write the given integer out as a single byte
     * @param num the number to write
     */
    public void writeIntAsByte( int num )
    {
        writeByte( (byte) num );
    }

    /**
     * write the given byte to the internal buffer
     * @param b the byte to write
     */
    public void writeByte( byte b )
    {
        ensureCapacity( 1 );

        buffer[ position++ ] = b;
        count++;
    }


}
