package GalsaVex;

/**
 * HTTP/3 SETTINGS frame carrying the maximum field section size.
 */
class MaxHeaderListSizeFrame extends Http3Frame {
	private long value;

	MaxHeaderListSizeFrame() {
		super(0x04);
	}

	void setValue(long value) {
		this.value = value;
	}
}
