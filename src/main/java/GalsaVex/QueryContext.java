package GalsaVex;

class QueryContext extends PacketContext {
	public CryptoEngine sourceRef = null;
	public Buffer inputBuffer = new Buffer();
	public Buffer outputBuffer = new Buffer();
	/**
	 * Row count starts at zero; the buffers start empty and the crypto engine unset for each
	 * context.
	 */
	public int rowCount = 0;

	public QueryContext(int sequenceAdjustment, int packetSize, Buffer sourceDatagram) {
		super(sequenceAdjustment, packetSize, sourceDatagram);
	}
}
