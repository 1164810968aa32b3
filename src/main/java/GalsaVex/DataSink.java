package GalsaVex;

/**
 * Receives header, payload and message data.
 */
public interface DataSink {
	/**
	 * Handles header data.
	 * 
	 * @param pData Header data
	 */
	public void onHeader(byte[] pData);

	/**
	 * Handles payload data.
	 * 
	 * @param pData Payload data
	 */
	public void onPayload(byte[] pData);

	/**
	 * Handles a message.
	 * 
	 * @param pType Message type
	 * @param pMessage Message data
	 */
	public void onMessage(int pType, String pMessage);
}
