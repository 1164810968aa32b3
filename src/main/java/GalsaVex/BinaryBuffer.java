package GalsaVex;

import java.util.Arrays;

/**
 * Growable big-endian byte buffer: writes append, reads advance a cursor from the start.
 */
class BinaryBuffer {
	private byte[] buf;
	private int length;
	private int pos;

	BinaryBuffer() {
		buf = new byte[32];
	}

	BinaryBuffer(byte[] data) {
		buf = data;
		length = data.length;
	}

	void writeByte(int b) {
		if (length == buf.length)
			buf = Arrays.copyOf(buf, buf.length * 2 + 1);
		buf[length++] = (byte) b;
	}

	void writeShort(int v) {
		writeByte(v >> 8);
		writeByte(v);
	}

	void writeInt(int v) {
		writeShort(v >> 16);
		writeShort(v);
	}

	void writeBytes(byte[] b) {
		for (byte x : b)
			writeByte(x);
	}

	void putInt(int index, int v) {
		for (int i = 0; i < 4; i++)
			buf[index + i] = (byte) (v >> (24 - 8 * i));
	}

	byte[] toByteArray() {
		return Arrays.copyOf(buf, length);
	}

	byte readByte() {
		if (pos >= length)
			throw new IndexOutOfBoundsException("End of buffer.");
		return buf[pos++];
	}

	short readShort() {
		return (short) ((readByte() << 8) | (readByte() & 0xFF));
	}

	int readInt() {
		return (readShort() << 16) | (readShort() & 0xFFFF);
	}

	byte[] readBytes(int n) {
		byte[] r = new byte[n];
		for (int i = 0; i < n; i++)
			r[i] = readByte();
		return r;
	}
}
