package GalsaVex;

/**
 * Growable buffer for an MQTT packet; writeHeader puts the fixed header (type byte and remaining
 * length) before the bytes written so far.
 */
class ByteWriter extends BinaryBuffer {
	private final BinaryBuffer header = new BinaryBuffer();

	void writeHeader(int type) {
		header.writeByte(type);
		int n = super.toByteArray().length;
		do {
			header.writeByte((n & 0x7F) | (n > 0x7F ? 0x80 : 0));
			n >>>= 7;
		} while (n > 0);
	}

	@Override
	byte[] toByteArray() {
		byte[] h = header.toByteArray(), b = super.toByteArray(), r = java.util.Arrays.copyOf(h, h.length + b.length);
		System.arraycopy(b, 0, r, h.length, b.length);
		return r;
	}
}
