package GalsaVex;

/**
 * Byte order of a buffer.
 */
enum ByteOrder {
	BIG_ENDIAN, LITTLE_ENDIAN;

	static ByteOrder nativeOrder() {
		return java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.BIG_ENDIAN ? BIG_ENDIAN : LITTLE_ENDIAN;
	}
}
