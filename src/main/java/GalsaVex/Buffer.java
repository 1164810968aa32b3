package GalsaVex;

/**
 * Mutable text.
 */
class Buffer {
	private final StringBuilder text = new StringBuilder();

	String get() {
		return text.toString();
	}

	void set(String s) {
		clear();
		append(s);
	}

	void assign(Buffer other) {
		set(other.get());
	}

	void append(String s) {
		text.append(s);
	}

	void clear() {
		text.setLength(0);
	}

	int length() {
		return text.length();
	}
}
