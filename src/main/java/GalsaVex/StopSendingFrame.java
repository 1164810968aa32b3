package GalsaVex;

class StopSendingFrame extends FrameBase {
    public long StreamId;
    public long ApplicationErrorCode;

    public StopSendingFrame() {
        this.frameType = 0x05;
    }

    public StopSendingFrame(long streamId, long appErrorCode) {
        this.frameType = 0x05;
        this.StreamId = streamId;
        this.ApplicationErrorCode = appErrorCode;
    }

    @Override
    public void decode(FrameBuffer buffer) {
        this.StreamId = buffer.readVarLong();
        this.ApplicationErrorCode = buffer.readVarLong();
    }

    @Override
    public void encode(FrameBuffer buffer) {
        buffer.writeVarInt(0x05);
        buffer.writeVarLong(this.StreamId);
        buffer.writeVarLong(this.ApplicationErrorCode);
    }

    @Override
    public String toString() {
        return "STOP_SENDING: (StreamId: " + this.StreamId + ", AppErrorCode: " + this.ApplicationErrorCode + ")";
    }
}
