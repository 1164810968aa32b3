package GalsaVex;

import java.nio.charset.StandardCharsets;

/**
 * Static byte/text helpers of the protocol components.
 */
final class ByteStrings {
	private ByteStrings() {
	}

	static byte[] copy(byte[] b) {
		return b == null ? null : b.clone();
	}

	static byte[] toBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static String toText(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	/** A fixed-width ASCII field. */
	static String readField(byte[] b, int pos, int len) {
		return new String(b, pos, len, StandardCharsets.US_ASCII);
	}

	/** UTF-8 text of len bytes. */
	static String readText(byte[] b, int pos, int len) {
		return new String(b, pos, len, StandardCharsets.UTF_8);
	}

	static String newGuid() {
		return java.util.UUID.randomUUID().toString();
	}

	static byte[] encodeBase64(byte[] b, boolean wrapLines) {
		return (wrapLines ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder()).encode(b);
	}

	static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	static String toHex(long value, int digits) {
		return String.format("%0" + digits + "X", value);
	}
}
