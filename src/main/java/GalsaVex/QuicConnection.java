package GalsaVex;

/**
 * A QUIC client connection: streams and their callbacks. The QUIC transport is not part of this
 * driver, so its operations throw.
 */
abstract class QuicConnection {
	protected Object transportParameters;

	protected QuicConnection(Object owner, Object runtime) {
	}

	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("QUIC is not part of this driver.");
	}

	public void config(String setting) { throw none(); }
	public void applySecurity(Object settings, Object options) { throw none(); }
	public void setAlpn(String protocol) { throw none(); }
	public void setLogLevel(int level) { throw none(); }
	public void setInitialWindow(int size) { throw none(); }
	public long openUniStream() { throw none(); }
	public long openBidiStream() { throw none(); }
	public QuicStream getStream(long streamId) { throw none(); }
	public void writeStream(long streamId, byte[] b, int off, int len) { throw none(); }
	public void writeStreamData(long streamId, byte[] b, int off, int len, boolean fin) { throw none(); }
	public void closeStream(long streamId, long errorCode) { throw none(); }
	public void disconnect() { throw none(); }
	public abstract void setConnected(boolean open);
	public abstract void onStreamInit(long streamId);
	public abstract void onStreamData(long streamId, byte[] b, int off, int len);
	public abstract void onStreamClosed(long streamId);
	public abstract void onStreamCanceled(long streamId);
	public abstract void onConnectionStatus(String msg);
	public abstract void onResponse(int code, String reason);
	public abstract void onError(int code, String reason);
	public abstract void onLog(int severity, String message);
	public abstract void onQuicLog(int severity, String message, String category);
	public abstract void onPushPromise(byte[] request, String scheme, String authority, String path, boolean[] abort);
}
