package GalsaVex;

/**
 * QUIC 1-RTT packet with a short header.
 */
class ShortHeaderPacket extends Packet {
}
