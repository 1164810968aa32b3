package GalsaVex;

/**
 * DATA_BLOCKED frame.
 * 
 * <pre>
 *           Data Blocked Frame {
 *          Frame Type (i) = 0x14,
 *          Maximum Data (i),
 *          }
 * </pre>
 */
class DataBlockedFrame extends FrameBase {

    /**
     * Maximum data.
     */
    public long maxData;

    /**
     * Construct instance.
     */
    public DataBlockedFrame() {
        super();
        // 20 is the frame type 0x14 from the layout above.
        this.frameType = 20;
    }

    /**
     * Construct instance.
     * 
     * @param pLimitData
     *            limit data value
     */
    public DataBlockedFrame(long pLimitData) {
        super();
        this.frameType = 20;
        this.maxData = pLimitData;
    }

    /**
     * Reads frame bytes.
     */
    @Override
    public void readFrom(PacketBuffer stream) {
        // The type byte is read by the caller; only the Maximum Data field is read here.
        this.maxData = stream.readVarInt();
    }

    /**
     * Write frame data to stream.
     */
    @Override
    public void writeTo(PacketBuffer stream) {
        // Unlike readFrom, writing emits the type itself before the field.
        stream.writeVarInt(20);
        stream.writeVarInt(this.maxData);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "DATA_BLOCKED: (Maximum Data: " + maxData + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
