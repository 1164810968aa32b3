/*
 * Defines an abstract byte buffer over a byte array, with mark, position, limit and capacity kept
 * by the BoundedCursor superclass. The static factories build a ByteArrayBuffer, and subclasses
 * supply the single-byte and typed accessors. The bulk get and put methods loop over single-byte
 * get and put, so the position moves by one per byte copied. Hashing, equality and ordering look
 * only at the bytes between position and limit. The byte order defaults to big-endian, and
 * nativeOrder records whether the chosen order matches the platform's.
 */
package GalsaVex;

import java.nio.ByteOrder;

public abstract class ByteBuffer2 extends BoundedCursor implements Comparable {
	final byte[] bytes;
	final int offset;
	boolean readOnly;
	boolean bigEndian = true;// BE is default in java.nio
	/**
	 * True when the buffer's order matches the platform's; since the order starts as big-endian,
	 * this starts as whether the platform is big-endian.
	 */
	boolean nativeOrder = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

	ByteBuffer2(int mark, int pos, int lim, int cap, byte[] hb, int offset) throws Exception {
		super(mark, pos, lim, cap);
		this.bytes = hb;
		this.offset = offset;
	}

	public static ByteBuffer2 allocate(int capacity) throws Exception {
		// Zero is accepted and gives an empty buffer; only a negative capacity is rejected.
		if (capacity < 0)
			throw Helpers.illegalArgumentDefault();

		return new ByteArrayBuffer(capacity, capacity);
	}

	public static ByteBuffer2 wrapRange(byte[] array, int offset, int length) throws Exception {
		try {
			return new ByteArrayBuffer(array, offset, length);
		} catch (Exception e) {
			// A WrongStateException from the constructor is reported as an index-out-of-bounds
			// error; any other exception is rethrown unchanged.
			if (Helpers.castException(e, WrongStateException.class) != null) {
				throw Helpers.indexOutOfBoundsError();
			}
			throw e;
		}
	}

	public static ByteBuffer2 wrap(byte[] array) throws Exception {
		return wrapRange(array, 0, array.length);
	}

	public abstract ByteBuffer2 slice() throws Exception;

	public abstract byte get() throws Exception;

	public abstract ByteBuffer2 put(byte b) throws Exception;

	public abstract byte getAt(int index) throws Exception;

	public abstract ByteBuffer2 putAt(int index, byte b) throws Exception;

	public ByteBuffer2 getBytes(byte[] dst, int offset, int length) throws Exception {
		// The range is checked against dst first, and the length against remaining() before any
		// byte is read, so a failed call consumes nothing; with 4 bytes remaining, a length of 6
		// throws and the position stays put.
		checkBounds(offset, length, dst.length);
		if (length > remaining()) {
			throw Helpers.illegalStateDefault();
		}
		int end = offset + length;
		for (int i = offset; i < end; i++) {
			dst[i] = this.get();
		}
		return this;
	}

	public ByteBuffer2 getBytes(byte[] dst) throws Exception {
		return getBytes(dst, 0, dst.length);
	}

	public ByteBuffer2 putBuffer(ByteBuffer2 src) throws Exception {
		// Copying a buffer into itself is rejected because source and target would advance the
		// same position.
		if (src == this) {
			throw Helpers.illegalArgumentDefault();
		}
		int n = src.remaining();
		// On success both positions advance by n; when n does not fit, neither buffer is touched.
		if (n > remaining()) {
			throw Helpers.illegalStateError();
		}
		for (int i = 0; i < n; i++) {
			put(src.get());
		}
		return this;
	}

	public ByteBuffer2 putBytes(byte[] src, int offset, int length) throws Exception {
		checkBounds(offset, length, src.length);
		// As with reads, the length is checked against remaining() before any byte is written.
		if (length > remaining()) {
			throw Helpers.illegalStateError();
		}
		int end = offset + length;
		for (int i = offset; i < end; i++) {
			this.put(src[i]);
		}
		return this;
	}

	public ByteBuffer2 putBytes(byte[] src) throws Exception {
		return putBytes(src, 0, src.length);
	}

	public byte[] array() throws Exception {
		if (bytes == null) {
			throw Helpers.unsupportedMessage("Buffer is not initialized.");
		}

		if (readOnly) {
			throw Helpers.readOnlyError("buffer.");
		}

		// Returns the backing array itself, not a copy, so writes to it change the buffer's
		// contents.
		return bytes;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName());
		sb.append("[pos=");
		sb.append(getPosition());
		sb.append(" lim=");
		sb.append(getLimit());
		sb.append(" cap=");
		sb.append(getCapacity());
		sb.append("]");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		int h = 1;
		int p = getPosition();
		try {
			// Walks from limit-1 down to position, so an empty remaining range gives 1; bytes
			// {2,3} give 31*1+3 = 34, then 31*34+2 = 1056.
			for (int i = getLimit() - 1; i >= p; i--)
				h = 31 * h + getAt(i);
		} catch (Exception e) {
			throw Helpers.runtimeMessage("Error hash calculation.");
		}
		return h;
	}

	@Override
	public boolean equals(Object ob) {
		if (!(ob instanceof ByteBuffer2))
			return false;
		ByteBuffer2 that = (ByteBuffer2) ob;
		// Only the remaining lengths must match; the positions may differ, because both buffers
		// are walked backwards from their own limits.
		if (this.remaining() != that.remaining())
			return false;
		int p = getPosition();
		try {
			for (int i = getLimit() - 1,
					j = that.getLimit() - 1; i >= p; i--, j--)
				if (this.getAt(i) != that.getAt(j))
					return false;
		} catch (Exception e) {
			throw Helpers.runtimeWrap(e);
		}
		return true;
	}

	public int compareRemaining(ByteBuffer2 that) {
		// Compares signed byte values from each position up to the shorter remaining length; if
		// all compared bytes match, the shorter buffer sorts first. For {1,2} against {1,2,5}, the
		// loop ends level and the result is 2-3 = -1; the byte -1 sorts before 1.
		int len = Math.min(this.remaining(), that.remaining());
		int p = this.getPosition();
		int last = p + len;
		try {
			for (int i = getPosition(), j = that.getPosition(); i < last; i++, j++) {
				byte thisByte = this.getAt(i);
				byte thatByte = that.getAt(j);
				if (thisByte == thatByte)
					continue;
				if (thisByte < thatByte)
					return -1;
				return 1;
			}
		} catch (Exception e) {
			throw Helpers.runtimeWrap(e);
		}
		return this.remaining() - that.remaining();
	}

	public final ByteOrder getOrder() {
		return bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
	}

	public final ByteBuffer2 setOrder(ByteOrder bo) {
		// Any order other than BIG_ENDIAN, null included, selects little-endian, and nativeOrder
		// is recomputed against the platform order.
		bigEndian = (bo == ByteOrder.BIG_ENDIAN);
		nativeOrder = (bigEndian == (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN));
		return this;
	}

	abstract byte getUnchecked(int index);

	abstract void putUnchecked(int index, byte b);

	public abstract short getShort() throws Exception;

	public abstract ByteBuffer2 putShort(short value) throws Exception;

	public abstract short getShortAt(int index) throws Exception;

	public abstract ByteBuffer2 putShortAt(int index, short value) throws Exception;

	public abstract int getInt() throws Exception;

	public abstract ByteBuffer2 putInt(int value) throws Exception;

	public abstract int getIntAt(int index) throws Exception;

	public abstract ByteBuffer2 putIntAt(int index, int value) throws Exception;

	public abstract long getLong() throws Exception;

	public abstract ByteBuffer2 putLong(long value) throws Exception;

	public abstract long getLongAt(int index) throws Exception;

	public abstract float getFloat() throws Exception;

	public abstract ByteBuffer2 putFloat(float value) throws Exception;

	public abstract double getDouble() throws Exception;

	public abstract ByteBuffer2 putDouble(double c) throws Exception;

	@Override
	public int compareTo(Object o) {
		// An argument that is not a ByteBuffer2 fails the cast with a ClassCastException.
		return compareRemaining((ByteBuffer2) o);
	}
}
