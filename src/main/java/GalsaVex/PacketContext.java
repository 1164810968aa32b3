package GalsaVex;

/** State of one packet exchange: sequence adjustment, packet size and the source datagram. */
public abstract class PacketContext {
  protected final int sequenceAdjustment;
  protected final int packetSize;
  protected final Buffer sourceDatagram;

  protected PacketContext(int sequenceAdjustment, int packetSize, Buffer sourceDatagram) {
    this.sequenceAdjustment = sequenceAdjustment;
    this.packetSize = packetSize;
    this.sourceDatagram = sourceDatagram;
  }
}
