/*
 * Plain mutable record of label, tag, attributes, byte buffers, length, offset and flags; each
 * field starts empty or zero rather than null.
 */
package GalsaVex;

class DataBlock {
    public String label = "";
    public AttributeMap properties = new AttributeMap();
    public byte[] data = ByteConstants.EMPTY_BYTES;
    public long length = 0L;
    public String tag = "";
    public int flags = 0;
    public byte[] payload = ByteConstants.EMPTY_BYTES;
    public long offset = 0L;
    public byte[] checksum = ByteConstants.EMPTY_BYTES;
}
