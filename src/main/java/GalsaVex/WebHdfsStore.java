/*
 * Read-only file store over an HTTP REST file-system API. getObject asks for a path's status and
 * reports a directory or a file, download streams a file's contents into the progress listener,
 * and getMetadata lists a path through a separate command. Each request builds its URL from the
 * base URL, the operation and the path, runs it, and closes the connection, mapping not-found and
 * access errors to specific exceptions; delete and putObject always throw.
 */
package GalsaVex;

import java.io.InputStream;

/**
 * Reads files and listings over a REST file-system API; writes and deletes are refused.
 */
public class WebHdfsStore implements ConnectionHandle {

	private final ConnectRequest configProvider;
	private final ErrorHolder statementProgressListener;
	private final String baseURL;

	public WebHdfsStore(ConnectRequest configProvider, ErrorHolder listener) throws AttributeException {
		this.configProvider = configProvider;
		// register the JSON paths of the remote error message and exception name
		StringUtil.registerErrorPaths(this.configProvider.getSettings(),
				new String[] { "/json/RemoteException/message" },
				new String[] { "/json/RemoteException/exception" });
		// baseUrl is read once here and reused by every request this store makes.
		this.baseURL = configProvider.getProperty("baseUrl");
		statementProgressListener = listener;
	}

	@Override
	public InputFile getObject(PathEntry path) throws AttributeException {
		RequestUrlBuilder paramBuilder = new RequestUrlBuilder();
		paramBuilder.setOperation(configProvider.getConfig(), HdfsOps.Operation.GET_FILE_STATUS);
		paramBuilder.setBaseUrl(baseURL);
		paramBuilder.setPath(path.getPath());
		// Empty name and value arrays: these requests add no extra query parameters.
		paramBuilder.setParams(new String[0], new String[0]);
		RequestSettings connectionConfig = new RequestSettings(configProvider.getSettings(),
				configProvider.getConnectionContext());
		connectionConfig.setUrl(paramBuilder.build());
		ResponseBuffer outputStream = new ResponseBuffer();
		HttpClientConnection connection = new HttpClientConnection(connectionConfig);
		connection.setOutput(outputStream);
		try {
			connection.execute("GET");
		} catch (AuthException ex) {
			throw translateError(path, ex);
		} finally {
			connection.close();
		}
		// The body is parsed only after the connection has been closed in finally; a failed
		// request has already been translated and thrown by this point.
		String dataStr = outputStream.getText();
		JsonDocument status = PathNormalizer.parseJson(dataStr);
		// A status with no FileStatus/type entry is treated as a file, as is any type other than
		// DIRECTORY.
		if (status.hasPath("/json/FileStatus/type")) {
			status.seek("/json/FileStatus/type");
			String type = status.getValue();
			if (StringUtil.isEqual("DIRECTORY", type)) {
				return InputFile.directory();
			} else {
				return InputFile.file();
			}
		} else {
			return InputFile.file();
		}
	}

	@Override
	public void download(PathEntry path) throws AttributeException {
		RequestUrlBuilder paramBuilder = new RequestUrlBuilder();
		paramBuilder.setOperation(configProvider.getConfig(), HdfsOps.Operation.DOWNLOAD_FILE);
		paramBuilder.setBaseUrl(baseURL);
		paramBuilder.setPath(path.getPath());
		paramBuilder.setParams(new String[0], new String[0]);
		RequestSettings connectionConfig = new RequestSettings(configProvider.getSettings(),
				configProvider.getConnectionContext());
		connectionConfig.setUrl(paramBuilder.build());
		// No content type is set, and the maximum response size is 10 * 1000 * 1000 = 10,000,000.
		connectionConfig.setContentType(null);
		connectionConfig.setMaxResponseSize(10 * 1000 * 1000);
		HttpClientConnection connection = new HttpClientConnection(connectionConfig);
		// When present, the listener is started with a description of the GET request before the
		// connection writes the file contents into it.
		if (statementProgressListener != null) {
			statementProgressListener.start(connectionConfig
					.describe("GET"));
		}
		connection.setOutput(statementProgressListener);

		try {
			connection.execute("GET");
		} catch (AuthException ex) {
			throw translateError(path, ex);
		} finally {
			connection.close();
		}
	}

	@Override
	public FileList getMetadata(PathEntry path) throws AttributeException {
		ListStatusCommand operation = new ListStatusCommand();
		try {
			return operation.execute(configProvider, path.getPath(), baseURL);
		} catch (AuthException ex) {
			throw translateError(path, ex);
		}
	}

	/**
	 * Maps by status code and message text: a 404 mentioning FileNotFoundException becomes
	 * notAFile if the message also says "path is not a file", and notFound otherwise; a 403
	 * mentioning AccessControlException becomes accessDenied. Every other case, including a 404 or
	 * 403 without that text, returns the original exception.
	 */
	private static AuthException translateError(PathEntry path, AuthException ex) {
		String errorCode = DbErrors.getStatusCode(ex);
		String errorMsg = ex.getMessage();
		// 404 = File not found; 403 = access forbidden
		if ("404".equals(errorCode)) {
			if (StringUtil.contains(errorMsg, "FileNotFoundException", true)) {
				if (StringUtil.contains(errorMsg, "path is not a file", true)) {
					return ErrorFactory.notAFile(path.getPath(), ex);
				} else {
					return ErrorFactory.notFound(path.getPath(), ex);
				}
			}
		} else if ("403".equals(errorCode)) {
			if (StringUtil.contains(errorMsg, "AccessControlException", true)) {
				return ErrorFactory.accessDenied(path.getPath(), ex);
			}
		}
		return ex;
	}

	@Override
	public void clearAll() {
		// clearAll and close act only on the progress listener and do nothing when there is none.
		if (statementProgressListener != null) {
			statementProgressListener.clear();
		}
	}

	@Override
	public FileInfo delete(PathEntry path) throws AttributeException {
		throw ErrorFactory.deleteNotSupported();
	}

	@Override
	public void putObject(PathEntry path, InputStream content) throws AttributeException {
		throw ErrorFactory.writeNotSupported();
	}

	@Override
	public void close() {
		if (statementProgressListener != null) {
			statementProgressListener.close();
		}
	}

}
