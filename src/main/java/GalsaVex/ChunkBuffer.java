/*
 * Holds a chunk's type, length, growable output stream and byte array; type and length start at
 * -1.
 */
package GalsaVex;

/* package */ class ChunkBuffer
{
    // Data members

    public int type = -1;
    public int length = -1;

    public ByteUtil.GrowableOutputStream stream = new ByteUtil.GrowableOutputStream();

    public byte[] bytes = ByteConstants.EMPTY_BYTES;

    // Constructors

    public ChunkBuffer() {}

    public ChunkBuffer( int type, byte[] bytes )
    {
        this.type = type;
        // Only the stream receives the bytes; length stays -1 and the bytes field stays empty.
        this.stream.write( bytes );
    }
}
