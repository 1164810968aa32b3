package GalsaVex;

/**
 * Callback for server-side events; implementers receive errors, messages, status, progress, data
 * and end notifications.
 */
public interface ServerEventListener extends MetadataCallback {
	public abstract void onConnectionError(String exception, int level, String errorMessage);

	public abstract void onMessage(int level, String message);

	public abstract void onStatus(int level, String message);

	public abstract void onProgress(int percent);

	public abstract void onData(int type, long count, int numBytes, byte[] data);

	public abstract void onEnd(int reason);
}
