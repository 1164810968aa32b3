/*
 * Sends HTTP requests built by RequestBuilder and maps some authorization failures to specific
 * errors. sendBody returns the text read by ResponseReader, while download starts the given holder
 * and sets it as the connection's output. Both clear the connection in finally. Each call replaces
 * the connection field, so getHeaders, close and cancel act on the most recent request.
 */
package GalsaVex;

import java.util.HashMap;
import java.util.Hashtable;

class StorageClient {
	private HttpClientConnection connection;

	public String send(ConnectRequest conn, String method, String path,
			HashMap params) throws AttributeException {
		return sendBody(conn, method, path, params, null);
	}

	public String sendBody(ConnectRequest conn, String method, String path,
			HashMap params, byte[] buf) throws AttributeException {
		RequestSettings messge = RequestBuilder.build(conn, method, path, params,
				buf != null ? buf.length : -1);
		connection = new HttpClientConnection(messge);
		if (buf != null)
			connection.setBody(buf);
		try {
			ResponseReader p = new ResponseReader();
			return p.read(connection, method);
		} catch (AttributeException xce) {
			throw mapError(conn.getConnection(), xce);
		} finally {
			connection.clear();
		}
	}

	public void download(ConnectRequest conn, ErrorHolder errHolder,
			String method, String path, HashMap params)
			throws AttributeException {
		RequestSettings messge = RequestBuilder.build(conn, method, path, params, -1);
		connection = new HttpClientConnection(messge);
		if (errHolder != null)
			errHolder.start(messge.describe(method));
		connection.setOutput(errHolder);
		try {
			connection.execute(method);
		} catch (AttributeException xce) {
			throw mapError(conn.getConnection(), xce);
		} finally {
			connection.clear();
		}
	}

	/**
	 * A 401 becomes an unauthorized error only when the database uses token authentication. A 403
	 * whose description mentions either permission code becomes an access-denied error. Anything
	 * else is returned unchanged for the caller to throw.
	 */
	public static AttributeException mapError(Database dbc,
			AttributeException xce) throws AttributeException {
		String code = DbErrors.getStatusCode(xce);
		String msg = StringUtil.describe(xce);
		if ("401".equals(code) && RequestBuilder.usesTokenAuth(dbc)) {
			return ErrorFactory.unauthorized(
					xce.getMessage(),
					xce);
		} else if ("403".equals(code)) {
			if (StringUtil.containsAny(msg, false, new String[] { "AuthorizationPermissionMismatch", "InsufficientAccountPermissions" })) {

				return ErrorFactory.create(ErrorFactory.ACCESS_DENIED, "Access is denied. {0}", msg);
			}
		}

		return xce;
	}

	public Hashtable getHeaders() {
		// Returns null before any request has been made.
		if (connection != null)
			return connection.getResponseHeaders();

		return null;
	}

	public void close() {
		if (connection != null)
			connection.clear();
	}

	public void cancel() {
		if (connection != null)
			connection.close();
	}
}
