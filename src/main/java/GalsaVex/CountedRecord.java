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

	/**
	 * Writes the sequence as the payload of a record of type 3.
	 */
	@Override
	public byte[] encode()
	{
		IntCodec convDat = new IntCodec();
		
		convDat.writeInt(sequence);
		
		setType(3);
		
		setPayload(convDat.toByteArray());
		
		return super.encode();
	}
	
	/**
	 * Assumes the payload was produced by encode, starting with the int sequence.
	 */
	@Override
	public void decode(byte[] data)
	{
		super.decode(data);
		
		IntCodec dataCodec = new IntCodec(getPayload());
		
		sequence = dataCodec.readInt();
	}
	
	private int sequence = 0;		
}
