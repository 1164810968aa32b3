package GalsaVex;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Class to hold a connection that can be reused across requests.
 * The only connection specific class used is the HttpConnection class.
 */
public class ConnectionHolder {
	private boolean connected;
	private boolean persistentAuth = false; /* Check whether current connection is persisted. */
	private String url;
	private HttpConnection connection;
	private long transferredBytes;
	private int timeout;

	public ConnectionHolder(String urlToUse, int timeoutToUse) {
		url = urlToUse;
		connection = new HttpConnection(null);
		timeout = timeoutToUse;

		// Keep-alive is only configured when a URL is given; without it isOpen stays false and the
		// connection is never reused.
		if (url != null && url.length() > 0) {
			connection.config("KeepAlive=True");
			connection.config("PreserveConnection=true");
		}

		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getUrl() {
		return url;
	}

	public long getTransferredBytes() {
		return transferredBytes;
	}

	/**
	 * Open means connected and still keep-alive; a closed or non-persistent connection cannot be
	 * reused.
	 */
	public boolean isOpen() {
		return connection.isConnected() && connection.isKeepAlive();
	}

	/**
	 * Reuse also needs the server to have allowed persistent authentication on the last connect.
	 */
	public boolean isReadyForReuse() {
		return isOpen() && persistentAuth;
	}

	public String getCatalogName() {
		return connection.getCatalogName();
	}

	public String getDatabaseName() {
		return connection.getDatabaseName();
	}

	public String getRemoteAddress() {
		return connection.getRemoteAddress();
	}

	public void setUrl(String urlToUse) {
		// Host and scheme are parsed before the URL is passed on; a malformed URL leaves the
		// earlier host and scheme in place.
		parseUrl(urlToUse);
		connection.setUrl(urlToUse);
	}

	public void setUser(String user) {
		connection.setUser(user);
	}

	public void setPassword(String password) {
		connection.setPassword(password);
	}

	public HttpConnection applyOptions(ChunkListener downloadListener) {
		connection.setChunkListener(downloadListener);

		return connection;
	}

	/**
	 * Connect using the settings set on this connection holder
	 */
	public void connect(long transferredSoFar) {
		// this is used to add to existing transfer count when a transfer is resumed
		if (transferredSoFar >= 0) {
			// A negative value keeps the current count, so callers can connect without touching
			// the transfer total.
			transferredBytes = transferredSoFar;
		}

		// clear the transfer listener and streams
		connection.setTransferListener((TransferListener) null);
		connection.setOutputStream((OutputStream) null);
		connection.setInputStream((InputStream) null);
		
		// disable keeping transfer size after disconnects because
		// this is managed manually
		connection.config("ResetTransferredData");

		// enable std persistent auth option. if supported.
		{
			boolean persistAuth = false;

			// The Persistent-Auth header is read from the previous response before reset clears
			// it; the last matching header wins.
			for (int i = 0; i < connection.getResponseHeaderCount(); i++) {
				if (connection.getResponseHeaderName(i).equals("Persistent-Auth")) {
					persistAuth = connection.getResponseHeaderValue(i).equalsIgnoreCase("true");
				}
			}

			connection.reset();
			connection.connect();

			persistentAuth = persistAuth;
			if (persistAuth) {
				// With persistent auth, later requests skip re-sending data after negotiation, and
				// the holder reports itself ready for reuse.
				connection.config("PostDataAfterNegotiate=false");

				persistentAuth = true;
			}
		}
	}
	
	/**
	 * Reconnect using the existing connection settings with the transferred
	 * bytes reset to zero.
	 */
	void reset() {
		// Passing 0 resets the transfer count, unlike a negative value.
		connect(0);
	}

	/**
	 * Tell the connection holder that we are connected
	 */
	void markConnected() {
		connected = true;
	}

	/**
	 * Disconnect this existing connection
	 */
	void disconnect() {
		try {
			connection.setTransferListener((TransferListener) null);
			// Disconnect failures are logged and not thrown.
			connection.disconnect();
		} catch (ServerException e) {
			ErrorLog.log(e);
		}
	}

	private void parseUrl(String fullUrl) {
		try {
			URI endpoint = new URI(fullUrl);
			connection.setHost(endpoint.getHost());
			connection.setScheme(endpoint.getScheme());
		} catch (URISyntaxException e) {
			// an invalid URL leaves host and scheme unchanged
		}
	}
}
