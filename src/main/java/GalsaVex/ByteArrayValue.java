/*
 * Holds a byte array value that starts empty; setData replaces it with a clone of the given array.
 */
package GalsaVex;

abstract class ByteArrayValue extends CryptoValue
{
	protected byte[] data;
	
	public ByteArrayValue()
	{
		data = new byte[0];
	}
	
	public void setData(byte[] arrData) throws CryptoException
	{
		data = (byte[]) arrData.clone();
	}
}
