package GalsaVex;

/**
 * QUIC Retry packet.
 */
class RetryPacket extends SourceDestHeader {
	RetryPacket(int version) {
		setVersion(version);
	}
}
