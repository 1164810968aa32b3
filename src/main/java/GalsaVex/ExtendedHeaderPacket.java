package GalsaVex;

import java.util.Vector;

/**
 * Header record carrying an encoded payload of entries
 */
class ExtendedHeaderPacket extends RecordHeader {
	private int extraLength = 0;
	private int checksum = 0;
	private byte[] payload = null;
	private Vector entries = new Vector();
	private SecurityOption encryption = null;

	public Vector getEntries() {
		return entries;
	}

	public boolean isEncrypted() {
		// Bit 4 of the record flags marks the payload as encrypted.
		return (getFlags() & 4) == 4;
	}

	public ExtendedHeaderPacket(SecurityOption securityOption) {
		encryption = securityOption;
	}

	@Override
	public byte[] toBytes() {
		BinaryBuffer writer = new BinaryBuffer();
		// Bit 8 announces a one-byte padding length written ahead of the checksum; padding is
		// limited to 255 bytes by that single byte.
		if (extraLength > 0) {
			writer.writeByte(extraLength);
			setFlags(getFlags() | 8);
		}
		writer.writeInt(checksum);
		writer.writeBytes(payload);
		// Inflate to hide actual size
		if (extraLength > 0) {
			writer.writeBytes(new byte[extraLength]);
		}
		// The kind and data must be set before the base class serializes the header.
		setKind(5);
		setData(writer.toByteArray());
		return super.toBytes();
	}

	/**
	 * Extract information about the record from header bytes.
	 * 
	 * @param sourceData
	 */
	@Override
	public void fromBytes(byte[] sourceData) {
		super.fromBytes(sourceData);
		BinaryBuffer ebbs = new BinaryBuffer(getData());
		// With padding, the payload length excludes the length byte and the padding; e.g. size 30
		// with 5 padding bytes leaves 24, of which 4 are the checksum and 20 the payload.
		int payloadLength = getSize();

		if ((getFlags() & 8) == 8) {
			extraLength = ebbs.readByte() & 0xff;

			// if there is fluff, correct payload length
			payloadLength = payloadLength - 1 - extraLength;
		}

		checksum = ebbs.readInt();
		payload = ebbs.readBytes(payloadLength - 4);

		// provided an encryption is set, try to extract encrypted entries
		entries = EntryDecoder.decode(payload, 0, payload.length - extraLength, encryption);
	}
}
