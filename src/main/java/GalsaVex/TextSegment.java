package GalsaVex;

/**
 * Characters decoded by a TextCodec.
 */
class TextSegment {
	private final char[] chars;

	private TextSegment(char[] chars) {
		this.chars = chars;
	}

	static TextSegment fromChars(char[] chars) {
		return new TextSegment(chars);
	}

	int length() {
		return chars.length;
	}

	char charAtIndex(int i) {
		return chars[i];
	}
}
