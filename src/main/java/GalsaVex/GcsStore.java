/*
 * Talks to the Google Cloud Storage JSON API for one configured bucket, attaching a bearer token
 * from the token parameter to the requests it builds. getObject classifies a path as a file or a
 * directory, download streams content into listener, getMetadata pages through listings, delete
 * removes an object, and putObject hands uploads to StorageUploader. Failures pass through
 * executeRequest, which turns 401 into an unauthorized error, and most callers then apply
 * translateError to map 404 and 403 replies to not-found and access-denied errors.
 */
package GalsaVex;

import java.io.InputStream;
import java.util.ArrayList;

public class GcsStore implements ConnectionHandle {

	private final ConnectRequest config;
	private final ErrorHolder listener;
	private final String bucketName;
	/** The API host; StorageBaseURL moves it. */
	private final String baseUrl;
	/**
	 * Overwritten by every getObject, download and delete call, so clearAll and close only reach
	 * the connection of the most recent one; fetchPage connections are never stored here.
	 */
	private HttpClientConnection httpRequest;

	public GcsStore(ConnectRequest config, ErrorHolder listener)
			throws AttributeException {
		this.config = config;
		this.listener = listener;
		this.bucketName = config.getProperty("BucketName");
		this.baseUrl = UrlUtils.rebase("https://storage.googleapis.com", config.getParam("StorageBaseURL"));
		StringUtil.registerErrorPaths(config.getSettings(),new String[]{"/json/error/message"},new String[]{"/json/error/code"});
	}

	@Override
	public InputFile getObject(PathEntry file) throws AttributeException {
		// An empty path means the bucket itself is probed: the URL then ends at /b/{bucket}, and a
		// successful reply is reported as a directory.
		boolean isFolder = StringUtil.isNullOrEmpty(file.getPath());
		String url;
		if (StringUtil.isNullOrEmpty(bucketName)) {
			throw ErrorFactory.configurationError("The bucket must be specified.");
		}

		url = baseUrl + "/storage/v1/b/" + StringUtil.urlEncode(bucketName);
		if (!isFolder) {
			url += "/o/" + StringUtil.urlEncode(file.getPath());
		}

		RequestSettings requestConfig = new RequestSettings(config.getSettings(),config.getConnectionContext());
		httpRequest = new HttpClientConnection(requestConfig);
		requestConfig.setAuthorization("Bearer " + config.getParam("token"));
		requestConfig.setUrl(url);

		ResponseBuffer response = new ResponseBuffer();
		httpRequest.setOutput(response);

		try {
			executeRequest(httpRequest, "GET");
		} catch (AuthException ex) {
			AuthException error = translateError(file.getPath(), ex);
			// 对象不存在时，检查是否有以该路径为前缀的对象
			if (error.getErrorCode() == 524290) {
				// Asks, without details, for at most one object under the path plus a slash; any
				// hit makes the path a directory, otherwise the original exception is returned
				// inside the InputFile instead of thrown.
				FileList files = collectObjects(file, 1, false);
				if (!files.isEmpty()) {
					return InputFile.directory();
				}
				return InputFile.fromError(ex);
			}
			throw error;
		}

		if (isFolder) {
			return InputFile.directory();
		}

		// A directory-style path that exists as an object counts as a directory only when its JSON
		// size is the string 0; any other or missing size yields a file.
		if (PathNormalizer.isDirectoryPath(file.getPath())) {
			JsonDocument json = PathNormalizer.parseJson(response.getText());
			if (json.hasPath("/json/size")) {
				json.seek("/json/size");
				if ("0".equals(json.getValue())) {
					return InputFile.directory();
				}
			}
		}

		return InputFile.file();
	}

	@Override
	public void download(PathEntry file)
			throws AttributeException {
		String url = baseUrl + "/storage/v1/b/" + StringUtil.urlEncode(bucketName) + "/o/" + StringUtil.urlEncode(file.getPath());
		// alt=media makes the API return the object content rather than its JSON metadata.
		url += "?alt=media";

		RequestSettings requestConfig = new RequestSettings(config.getSettings(),config.getConnectionContext());
		httpRequest = new HttpClientConnection(requestConfig);

		requestConfig.setAuthorization("Bearer " + config.getParam("token"));
		requestConfig.setTimeout(10000000);

		requestConfig.setUrl(url);
		if (listener != null) {
			listener.start(requestConfig.describe("GET"));
		}

		// The body goes straight to listener, not to a ResponseBuffer, so the content reaches the
		// caller only through that listener.
		httpRequest.setOutput(listener);
		try {
			executeRequest(httpRequest, "GET");
		} catch (AuthException ex) {
			throw translateError(file.getPath(), ex);
		}
	}

	@Override
	public FileList getMetadata(PathEntry parent)
			throws AttributeException {
		return collectObjects(parent, -1, true);
	}

	private FileList collectObjects(PathEntry parent, int maxResults, boolean getDetails)
			throws AttributeException {
		String folderPath = parent.getPath();
		// The slash keeps the prefix to the folder's children: docs becomes docs/, so docs2/a is
		// not listed, and an empty path sends no prefix and lists the whole bucket.
		if (folderPath.length() > 0 && !folderPath.endsWith("/")) {
			folderPath += "/";
		}

		ObjectCollector collector = new ObjectCollector(config, getDetails);
		String next = null;
		do {
			ArrayList<QueryParam> params = new ArrayList<QueryParam>();
			params.add(new QueryParam("prettyPrint", "false"));
			params.add(new QueryParam("fields", "items(name,updated,timeCreated),nextPageToken"));
			if (!StringUtil.isNullOrEmpty(folderPath)) {
				params.add(new QueryParam("prefix", folderPath));
			}
			if (maxResults > 0) {
				params.add(new QueryParam("maxResults", String.valueOf(maxResults)));
			}
			if (next != null) {
				params.add(new QueryParam("pageToken", next));
			}

			String url = baseUrl + "/storage/v1/b/" + StringUtil.urlEncode(bucketName) + "/o?" + ConfigParser.buildQuery(params, false, false, true);
			try {
				next = fetchPage(config, url, "/json/items", collector);
			} catch (AuthException ex) {
				throw translateError(folderPath, ex);
			}
		} while (!StringUtil.isNullOrEmpty(next) && (maxResults <= 0 || collector.getResult().size() < maxResults));

		return collector.getResult();
	}

	@Override
	public void clearAll() {
		if (listener != null) {
			listener.close();
		}
		if (httpRequest != null) {
			httpRequest.close();
		}
	}

	@Override
	public FileInfo delete(PathEntry file) {
		try {
			String url = baseUrl + "/storage/v1/b/" + StringUtil.urlEncode(bucketName) + "/o/" + StringUtil.urlEncode(file.getPath());
			RequestSettings requestConfig = new RequestSettings(config.getSettings(),config.getConnectionContext());
			httpRequest = new HttpClientConnection(requestConfig);
			requestConfig.setAuthorization("Bearer " + config.getParam("token"));
			requestConfig.setUrl(url);
			if (listener != null) {
				listener.start(requestConfig.describe("DELETE"));
			}
			executeRequest(httpRequest, "DELETE");
			// A request that finishes with a non-success status is returned as a failure carrying
			// that status code, not thrown.
			if (EntryListFactory.isSuccessStatus(httpRequest.getStatusCode())) {
				return FileInfo.success();
			}

			return FileInfo.failure(ErrorFactory.create("DELETE failed with status code: " + httpRequest.getStatusCode(), new Object[0]));
		} catch (Exception ex) {
			EntryListFactory.logFailure(config.getConnectionContext(), ex);
			return FileInfo.failure(ex);
		}
	}

	@Override
	public void putObject(PathEntry file, InputStream content)
			throws AttributeException {
		new StorageUploader(config).upload(bucketName, file.getPath(), content);
	}

	@Override
	public void close() {
		if (listener != null) {
			listener.clear();
		}
		if (httpRequest != null) {
			httpRequest.clear();
		}
	}

	/**
	 * Runs one listing GET on its own connection, feeds every item under jsonPath to the visitor
	 * and returns the page's nextPageToken for the caller's paging loop.
	 */
	private static String fetchPage(ConnectRequest config, String url, String jsonPath, PathVisitor resultPager)
			throws AttributeException {
		RequestSettings requestConfig = new RequestSettings(config.getSettings(),config.getConnectionContext());
		requestConfig.setUrl(url);
		requestConfig.setAuthorization("Bearer " + config.getParam("token"));
		requestConfig.setAccept("application/json");
		requestConfig.setContentType("application/json");
		HttpClientConnection request = new HttpClientConnection(requestConfig);
		ResponseBuffer requestHandler = new ResponseBuffer();
		request.setOutput(requestHandler);

		executeRequest(request, "GET");
		String json = requestHandler.getText();

		JsonRequest jsonRequest = new JsonRequest(config.getConfig());
		jsonRequest.setPageTokenPath("/json/nextPageToken");
		jsonRequest.setRecursive(false);
		jsonRequest.setItemsPath(jsonPath);
		jsonRequest.setVisitor(resultPager);
		jsonRequest.parse(json);
		String next = jsonRequest.getPageToken();

		return next;
	}

	public static void executeRequest(HttpClientConnection request, String method) throws AttributeException{
		try {
			request.execute(method);
		} catch (AttributeException ex) {
			throw wrapUnauthorized(ex);
		}
		finally {
			request.clear();
		}
	}

	public static AttributeException wrapUnauthorized(AttributeException ex)
			throws AttributeException {
		// Only a 401 status is rewritten into an unauthorized error that keeps the original as its
		// cause; any other exception is returned unchanged.
		if ("401".equals(DbErrors.getStatusCode(ex))) {
			String responseError = ex.getMessage();
			ex = ErrorFactory.unauthorized(responseError, ex);
		}
		return ex;
	}

	private AuthException translateError(String path, AuthException ex) {
		String code = DbErrors.getStatusCode(ex);
		String message = StringUtil.describe(ex);
		// For a 404 the message picks the target: No such object names the path, bucket does not
		// exist names the bucket, and any other 404 falls back to the path.
		if ("404".equals(code)) {
			if (StringUtil.contains(message, "No such object", true)) {
				return ErrorFactory.notFound(path, ex);
			}

			if (StringUtil.contains(message, "bucket does not exist", true)) {
				return ErrorFactory.notFound("bucket", bucketName, ex);
			}

			return ErrorFactory.notFound(path, ex);
		}

		// A 403 becomes access denied only when its message mentions permission; every other error
		// passes through as is.
		if ("403".equals(code) && StringUtil.contains(message, "permission", true)) {
			return ErrorFactory.accessDenied(path, ex);
		}

		return ex;
	}

	class ObjectCollector implements PathVisitor {
		private final StorageProvider session;
		private final FileList collector;

		public ObjectCollector(ConnectRequest connection, boolean getDetails)
				throws AttributeException {
			this.session = connection.getAuthType();
			if (getDetails) {
				collector = EntryListFactory.create(connection);
			} else {
				collector = EntryListFactory.create();
			}
		}

		@Override
		public void accept(PathItem jsonNode)
				throws AttributeException {
			JsonNode node = jsonNode.getSettings();
			String name = node.getValue("name");
			// For a/b/c.txt the entry gets file name c.txt and is a file; for a/b/ the text after
			// the last slash is empty and the entry is a folder.
			int lastSlash = name.lastIndexOf("/");
			boolean isFile = !name.endsWith("/");
			String fileName = name;
			if (lastSlash != -1) {
				fileName = name.substring(lastSlash + 1);
			}
			long updateTime = -1;
			long creationTime = -1;
			try {
				if (!StringUtil.isNullOrEmpty(node.getValue("updated"))) {
					updateTime = ColorData.parse(node.getValue("updated")).getTime();
				}
				if (!StringUtil.isNullOrEmpty(node.getValue("timeCreated"))) {
					creationTime = ColorData.parse(node.getValue("timeCreated")).getTime();
				}
			} catch (Exception e) {
				throw ErrorFactory.wrap(e);
			}
			collector.add(new PathEntry(session, name, fileName, isFile, updateTime, creationTime));
		}

		public FileList getResult() {
			return collector;
		}
	}
}
