package GalsaVex;

/**
 * QUIC Handshake packet.
 */
class HandshakePacket extends SourceDestHeader {
	HandshakePacket(int version) {
		setVersion(version);
	}
}
