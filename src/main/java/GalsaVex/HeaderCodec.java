package GalsaVex;

/**
 * Codec of an MQTT message's variable header. The MQTT client is not part of this driver.
 */
class HeaderCodec {
	boolean parsed;

	void encode(ByteWriter out) throws AccessException {
		throw new UnsupportedOperationException("MQTT is not part of this driver.");
	}

	int parse(byte[] payload, int pos) {
		throw new UnsupportedOperationException("MQTT is not part of this driver.");
	}
}
