package GalsaVex;

import java.util.Arrays;

/**
 * Growable big-endian byte buffer with a read/write position and QUIC variable-length integers
 * (RFC 9000 section 16). Writes go to the position and extend the length.
 */
class PacketBuffer {
	private byte[] buf;
	private int length;
	private int pos;

	PacketBuffer() {
		buf = new byte[64];
	}

	PacketBuffer(byte[] data) {
		buf = data;
		length = data.length;
	}

	int position() {
		return pos;
	}

	void seek(int position) {
		pos = position;
	}

	void rewind() {
		pos = 0;
	}

	int length() {
		return length;
	}

	int available() {
		return length - pos;
	}

	byte[] toByteArray() {
		return Arrays.copyOf(buf, length);
	}

	byte[] getBytes(int index, int n) {
		if (index < 0 || n < 0 || index + n > length)
			throw new IndexOutOfBoundsException("Buffer underflow.");
		return Arrays.copyOfRange(buf, index, index + n);
	}

	byte getByte(int index) {
		return getBytes(index, 1)[0];
	}

	void setByte(int index, byte b) {
		getBytes(index, 1);
		buf[index] = b;
	}

	private long getUInt(int index, int n) {
		long v = 0;
		for (byte b : getBytes(index, n))
			v = v << 8 | (b & 0xFF);
		return v;
	}

	int getInt(int index) {
		return (int) getUInt(index, 4);
	}

	private long readUInt(int n) {
		long v = getUInt(pos, n);
		pos += n;
		return v;
	}

	byte readByte() {
		return (byte) readUInt(1);
	}

	byte[] readBytes(int n) {
		byte[] r = getBytes(pos, n);
		pos += n;
		return r;
	}

	int readUInt16() {
		return (int) readUInt(2);
	}

	int readUInt24() {
		return (int) readUInt(3);
	}

	int readInt() {
		return (int) readUInt(4);
	}

	long readUInt32() {
		return readUInt(4);
	}

	long readVarInt() {
		int n = 1 << ((getByte(pos) & 0xFF) >> 6);
		return readUInt(n) & ((1L << (8 * n - 2)) - 1);
	}

	void write(byte[] b, int off, int n) {
		if (pos + n > buf.length)
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, pos + n));
		System.arraycopy(b, off, buf, pos, n);
		pos += n;
		length = Math.max(length, pos);
	}

	void writeBytes(byte[] b) {
		write(b, 0, b.length);
	}

	private void writeUInt(long v, int n) {
		for (int k = n - 1; k >= 0; k--)
			write(new byte[] { (byte) (v >> (8 * k)) }, 0, 1);
	}

	void writeByte(int b) {
		writeUInt(b, 1);
	}

	void writeShort(int v) {
		writeUInt(v, 2);
	}

	void writeInt24(int v) {
		writeUInt(v, 3);
	}

	void writeInt32(long v) {
		writeUInt(v, 4);
	}

	void writeVarInt(long v) {
		int code = v < 0x40 ? 0 : v < 0x4000 ? 1 : v < 0x40000000 ? 2 : 3;
		writeUInt(v | (long) code << (8 * (1 << code) - 2), 1 << code);
	}
}
