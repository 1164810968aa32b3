/*
 * Record whose payload is one int sequence number. toBytes encodes it, marks the record kind 3 and
 * lets RecordHeader serialize the whole; fromBytes parses the header, then reads the int back.
 */
package GalsaVex;

class CountedRecord extends RecordHeader
{
	public void setSequence(int seqNo)
	{
		sequence = seqNo;
	}
	
	public int getSequence()
	{
		return sequence;
	}

	@Override
	public byte[] toBytes()
	{
		BinaryBuffer convDat = new BinaryBuffer();
		
		convDat.writeInt(sequence);
		
		setKind(3);
		
		setData(convDat.toByteArray());
		
		return super.toBytes();
	}
	
	@Override
	public void fromBytes(byte[] data)
	{
		super.fromBytes(data);
		
		BinaryBuffer dataCodec = new BinaryBuffer(getData());
		
		sequence = dataCodec.readInt();
	}
	
	private int sequence = 0;		
}
