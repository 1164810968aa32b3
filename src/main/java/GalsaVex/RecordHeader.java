/*
 * Holds a record header (length, kind, flags, count) and its data, and converts it to and from
 * bytes through BinaryBuffer. toBytes writes an int length, one byte each for kind and flags, a
 * short count and then the data; fromBytes reads the same layout back and takes exactly size bytes
 * as data. size is set only by fromBytes.
 */
package GalsaVex;

class RecordHeader {
    private int size = 0;
    private int kind = 0;
    private int flags = 0;
    private int count = 0;
    private byte[] data = null;

    public int getSize() {
        return this.size;
    }

    public int getKind() {
        return this.kind;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getCount() {
        return this.count;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] toBytes() {
        BinaryBuffer buffer = new BinaryBuffer();
        // placeholder for the data length, patched once the data is written
        buffer.writeInt(0);
        buffer.writeByte((byte)this.kind);
        buffer.writeByte((byte)this.flags);
        buffer.writeShort(this.count);
        if (this.data != null) {
            buffer.writeBytes(this.data);
        }

        // The length written is the data length, or 0 when data is null.
        buffer.putInt(0, this.data == null ? 0 : this.data.length);
        return buffer.toByteArray();
    }

    public void fromBytes(byte[] bytes) {
        BinaryBuffer buffer = new BinaryBuffer(bytes);
        this.size = buffer.readInt();
        // Masking turns the signed byte and short into unsigned values, e.g. a byte of -1 reads
        // back as 255 and a short of -1 as 65535, so kinds above 127 and counts above 32767
        // survive a round trip.
        this.kind = buffer.readByte() & 255;
        this.flags = buffer.readByte() & 255;
        this.count = buffer.readShort() & 65535;
        this.data = buffer.readBytes(this.size);
    }
}
