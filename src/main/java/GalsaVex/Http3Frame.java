package GalsaVex;

/**
 * Base of an HTTP/3 frame (RFC 9114 section 7). Frame encoding is not part of this driver.
 */
abstract class Http3Frame {
	private final long type;

	protected Http3Frame(long type) {
		this.type = type;
	}

	/** The next complete frame in the buffer. */
	static Http3Frame parse(PacketBuffer in) {
		throw new UnsupportedOperationException("HTTP/3 is not part of this driver.");
	}

	long getType() {
		return type;
	}

	void writeTo(PacketBuffer out) {
		throw new UnsupportedOperationException("HTTP/3 is not part of this driver.");
	}
}
