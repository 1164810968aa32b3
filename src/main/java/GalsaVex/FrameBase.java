package GalsaVex;

import java.util.Vector;

/**
 * Base of a QUIC frame (RFC 9000 section 19). The QUIC transport is not part of this driver.
 */
abstract class FrameBase {
	protected int frameType;

	/** The frames in a decrypted packet payload. */
	static Vector parse(byte[] payload) {
		throw new UnsupportedOperationException("QUIC is not part of this driver.");
	}

	public abstract void readFrom(PacketBuffer in);
	public abstract void writeTo(PacketBuffer out);

	/** All frames but ACK, PADDING and CONNECTION_CLOSE elicit an acknowledgement. */
	public boolean isAckEliciting() {
		return frameType != 0x00 && frameType != 0x02 && frameType != 0x03 && frameType != 0x1c && frameType != 0x1d;
	}
}
