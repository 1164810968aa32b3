package GalsaVex;

/**
 * The HTTP component an HTTP/3 connection reports to. Not part of this driver.
 */
interface QuicContext {
	Object getRuntime();
	int getTimeout();
	Object getTransportParameters();
	Object getSecuritySettings();
	Object getSecurityOptions();
	String getHost();
	int getPort();
	String buildHeaders(String method, boolean forProxy);
	int getLogLevel();
	long getBytesReceived();
	void log(int level, String text);
	void log(int level, String text, String category);
	void logInfo(String text, String category);
	void logData(String text, String category);
	void fireEvent(int kind, Object data);
	void fireConnectionStatus(String status);
	void fireResponse(int code, String reason);
	void fireError(int code, String description);
	void firePushPromise(byte[] request, String scheme, String authority, String path, boolean[] abort);
	void reportError(Exception e);
}
