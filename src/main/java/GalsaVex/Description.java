package GalsaVex;

/**
 * Builds the text of toString: a name followed by name=value pairs.
 */
class Description {
	private final StringBuilder text;
	private boolean first = true;

	private Description(String name) {
		text = new StringBuilder(name).append('[');
	}

	static Description describe(Object o) {
		return new Description(o.getClass().getSimpleName());
	}

	static Description create(String name) {
		return new Description(name);
	}

	Description append(String name, Object value) {
		text.append(first ? "" : ",").append(name).append('=').append(value);
		first = false;
		return this;
	}

	@Override
	public String toString() {
		return text + "]";
	}
}
