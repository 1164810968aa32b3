/*
 * Receives data chunks with an encoding and an integer code, plus separate status updates.
 */
package GalsaVex;

public interface MessageListener
{
	void onData(byte[] data, String encoding, int code);
	void onStatus(int status, String statusMsg);
}
