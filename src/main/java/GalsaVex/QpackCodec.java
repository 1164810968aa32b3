package GalsaVex;

import java.util.Vector;

/**
 * QPACK field compression for HTTP/3 (RFC 9204). Not part of this driver, so its operations throw.
 */
class QpackCodec {
	QpackCodec(Http3Connection connection) {
	}

	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("QPACK is not part of this driver.");
	}

	void applySettings(boolean local, long maxTableCapacity, long maxBlockedStreams) { throw none(); }
	void encode(Vector headers, PacketBuffer encoderInstructions, PacketBuffer fieldSection) { throw none(); }
	void decode(byte[] fieldSection, Vector headers, long streamId, PacketBuffer decoderInstructions) { throw none(); }
	void processEncoderStream(PacketBuffer in, PacketBuffer decoderInstructions) { throw none(); }
	void processDecoderStream(PacketBuffer in) { throw none(); }
}
