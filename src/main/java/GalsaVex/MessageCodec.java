package GalsaVex;

/**
 * Base of an MQTT message codec. The MQTT client is not part of this driver.
 */
abstract class MessageCodec {
	protected int typeCode;

	public abstract void encode(ByteWriter out) throws AccessException;
	protected abstract int decode(byte[] payload, int pos);

	protected int decodeRemaining(byte[] payload, int pos) {
		throw new UnsupportedOperationException("MQTT is not part of this driver.");
	}
}
