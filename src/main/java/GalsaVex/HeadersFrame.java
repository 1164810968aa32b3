package GalsaVex;

/**
 * HTTP/3 HEADERS frame.
 */
class HeadersFrame extends Http3Frame {
	private byte[] fieldSection;

	HeadersFrame() {
		super(0x01);
	}

	byte[] getFieldSection() {
		return fieldSection;
	}

	void setFieldSection(byte[] fieldSection) {
		this.fieldSection = fieldSection;
	}
}
