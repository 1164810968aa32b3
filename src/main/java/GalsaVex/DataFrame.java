package GalsaVex;

/**
 * HTTP/3 DATA frame.
 */
class DataFrame extends Http3Frame {
	private byte[] data;

	DataFrame() {
		super(0x00);
	}

	byte[] getData() {
		return data;
	}

	void setData(byte[] data) {
		this.data = data;
	}
}
