package GalsaVex;

/**
 * QUIC 0-RTT packet.
 */
class ZeroRttPacket extends SourceDestHeader {
	ZeroRttPacket(int version) {
		setVersion(version);
	}
}
