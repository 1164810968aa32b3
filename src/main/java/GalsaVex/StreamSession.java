package GalsaVex;

/**
 * Base of a WebSocket client session. The transport is not part of this driver.
 */
abstract class StreamSession {
	protected final Object owner;
	protected final Object settings;
	protected String protocol;
	protected int version;
	protected boolean strictMode;

	protected StreamSession(Object owner, Object settings) {
		this.owner = owner;
		this.settings = settings;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setStrictMode(boolean strictMode) {
		this.strictMode = strictMode;
	}

	public void flush() {
		throw new UnsupportedOperationException("WebSocket sessions are not part of this driver.");
	}

	public void onError(int code, String description) {
		throw new UnsupportedOperationException("WebSocket sessions are not part of this driver.");
	}

	public abstract void onStatus(int code, String description);
	public abstract void onNotice(int code, String text);
	public abstract void onCommand(String command);
	public abstract void onData(byte[] data, String a, String b, String c, boolean[] flags);
	public abstract void connect(String host, int port, String a, String b);
	public abstract void close();
	protected abstract void sendPacket(int type, byte[] data, boolean flush, boolean check);
}
