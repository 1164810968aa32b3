/*
 * Writes an int flag field and a one-byte version as the payload of a kind-2 record header, and
 * reads them back in the same order after the header.
 */
package GalsaVex;

class ExtendedMessage extends RecordHeader {

	@Override
	public byte[] toBytes() {
		BinaryBuffer buf = new BinaryBuffer();
		buf.writeInt(this.flags2);
		buf.writeByte((byte) this.version);
		setKind(2);
		setData(buf.toByteArray());
		return super.toBytes();
	}

	@Override
	public void fromBytes(byte[] data) {
		super.fromBytes(data);
		BinaryBuffer buf = new BinaryBuffer(getData());
		this.flags2 = buf.readInt();
		// The mask reads the version back unsigned, in the range 0..255.
		this.version = buf.readByte() & 0xFF;
	}

	private int flags2 = 0;

	private int version = 0;
}
