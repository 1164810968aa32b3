package GalsaVex;

/**
 * Encodes data in a numbered format (with an optional HMAC key). The encoder component is not part
 * of this driver, so its operations throw.
 */
class Encoder {
	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("The encoder component is not part of this driver.");
	}

	void config(String setting) { throw none(); }
	void setKey(String key) { throw none(); }
	void setKeyEnabled(boolean enabled) { throw none(); }
	void setInput(byte[] data) { throw none(); }
	void setFormat(int format) { throw none(); }
	void encode() { throw none(); }
	byte[] getOutput() { throw none(); }
}
