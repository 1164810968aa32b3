package GalsaVex;

/**
 * QUIC Version Negotiation packet.
 */
class VersionNegotiationPacket extends Packet {
}
