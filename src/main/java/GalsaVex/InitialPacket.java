package GalsaVex;

/**
 * QUIC Initial packet.
 */
class InitialPacket extends SourceDestHeader {
	InitialPacket(int version) {
		setVersion(version);
	}
}
