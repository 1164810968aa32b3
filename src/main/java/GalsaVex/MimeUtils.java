package GalsaVex;

/**
 * Static text and byte helpers of the protocol components.
 */
final class MimeUtils {
	private MimeUtils() {
	}

	/** The parts of s between separators; empty parts are dropped. */
	static String[] split(String s, String separator) {
		return java.util.Arrays.stream(s.split(java.util.regex.Pattern.quote(separator))).filter(p -> !p.isEmpty()).toArray(String[]::new);
	}

	/** Encodes len bytes of b in a numbered encoder format; the encoder is not part of this driver. */
	static byte[] encode(int format, byte[] b, int off, int len, boolean flag) {
		throw new UnsupportedOperationException("Encoder formats are not part of this driver.");
	}

	static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x));
		return sb.toString();
	}

	/** Writes the low n bytes of value big-endian at b[off]. */
	static void putLong(long value, byte[] b, int off, int n) {
		for (int i = 0; i < n; i++)
			b[off + i] = (byte) (value >> (8 * (n - 1 - i)));
	}

	/** len bytes of b from off as ASCII text (fixed-width protocol fields). */
	static String getString(byte[] b, int off, int len) {
		return new String(b, off, len, java.nio.charset.StandardCharsets.US_ASCII);
	}

	/** A copy of len bytes of b from off. */
	static byte[] getBytes(byte[] b, int off, int len) {
		return java.util.Arrays.copyOfRange(b, off, off + len);
	}

	// ---- SignedMessage ----
	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** A MIME body as text (ISO-8859-1, byte for byte). */
	static String decodeBody(byte[] body) {
		return new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** Whether a name or content type is a gzip or .Z archive (FileDecompressor). */
	static boolean isHandlesOutputFilenameInputName(String name) {
		String n = name == null ? "" : name.toLowerCase();
		return n.endsWith(".gz") || n.endsWith(".z") || n.contains("gzip") || n.contains("compress");
	}
}
