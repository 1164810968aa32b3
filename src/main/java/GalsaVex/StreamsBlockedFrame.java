package GalsaVex;

class StreamsBlockedFrame extends FrameBase {
    public long maxStreams;
    
    public StreamsBlockedFrame()
    {
        frameType = 22;
    }
    
	@Override
	public void readFrom(PacketBuffer reader) {
        maxStreams = reader.readVarInt();
	}

	@Override
	public void writeTo(PacketBuffer writer) {
		// Always writes the fixed type 0x16, followed by maxStreams as read by readFrom.
		writer.writeVarInt((0x16));
		writer.writeVarInt(maxStreams);
	}
	
	@Override
	public String toString()
	{
	    return "STREAMS_BLOCKED: " +
                "(MaxStreams: " + maxStreams +
                ", Bidirectional: " + (frameType == 0x16) +
                ")";
	}
}
