/*
 * Frame of type 0x05 carrying a stream id and an application error code. It is serialized as three
 * variable-length integers: type, id, code.
 */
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
    public void readFrom(PacketBuffer buffer) {
        this.StreamId = buffer.readVarInt();
        this.ApplicationErrorCode = buffer.readVarInt();
    }

    @Override
    public void writeTo(PacketBuffer buffer) {
        buffer.writeVarInt(0x05);
        buffer.writeVarInt(this.StreamId);
        buffer.writeVarInt(this.ApplicationErrorCode);
    }

    @Override
    public String toString() {
        return "STOP_SENDING: (StreamId: " + this.StreamId + ", AppErrorCode: " + this.ApplicationErrorCode + ")";
    }
}
