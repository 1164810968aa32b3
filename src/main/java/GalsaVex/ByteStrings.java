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

	// ---- DigestAuth ----

	/** The parts between the separators, trimmed when asked; empty parts are dropped. */
	static String[] split(String s, String separator, boolean trim) {
		java.util.List<String> parts = new java.util.ArrayList<String>();
		for (String p : s.split(java.util.regex.Pattern.quote(separator))) {
			String v = trim ? p.trim() : p;
			if (!v.isEmpty()) {
				parts.add(v);
			}
		}
		return parts.toArray(new String[0]);
	}

	/** Lower-case hex digits of the bytes. */
	static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	/** The value as size big-endian bytes. */
	static byte[] intToBytes(int value, int size) {
		byte[] b = new byte[size];
		for (int i = size - 1; i >= 0; i--, value >>>= 8) {
			b[i] = (byte) value;
		}
		return b;
	}

	/** Applies a transform to the bytes: 6 is the MD5 digest; any other code leaves them as they are. */
	static byte[] apply(int transform, byte[] data) {
		if (transform != 6) {
			return data;
		}
		try {
			return java.security.MessageDigest.getInstance("MD5").digest(data);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
