package GalsaVex;

import java.util.HashMap;

/**
 * The "google cloud storage" storage: DataSource gs://bucket/folder/file.accdb (or
 * bucket/folder/file.accdb with the ConnectionType), read by GcsStore with the
 * bearer token OAuthAccessToken; StorageBaseURL moves the API host.
 */
class GcsProvider extends StorageProvider implements DialectHooks {

  public static final GcsProvider INSTANCE = new GcsProvider();

  private GcsProvider() {
    super("google cloud storage", "gs://", false, false, false, false);
  }

  /** BucketName and the object name (cdata_internal_absolute_path, without a leading "/"). */
  @Override
  public HashMap<String, String> parseUri(String uri) {
    String path = PathNormalizer.trim(EntryListFactory.getProperties(this, uri).get("cdata_internal_absolute_path"));
    int slash = path.indexOf('/');
    HashMap<String, String> parts = new HashMap<>();
    parts.put("BucketName", slash < 0 ? path : path.substring(0, slash));
    parts.put("cdata_internal_absolute_path", slash < 0 ? "" : path.substring(slash + 1));
    return parts;
  }

  /** The connection settings; the token the store sends is OAuthAccessToken unless sign-in left one. */
  @Override
  public void prepare(Database session, PathItem scope, JsonNode arguments) throws AttributeException {
    PathNormalizer.applyConnectionSettings(arguments, session);
    if (StringUtil.isEmpty(arguments.get("token"))) {
      arguments.set("token", session.getProperty("OAuthAccessToken"));
    }
  }

  @Override
  protected ConnectionHandle createStore(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    if (StringUtil.isEmpty(request.getParam("token"))) {
      throw ErrorFactory.configurationError("OAuthAccessToken is required to connect to Google Cloud Storage.");
    }
    return new GcsStore(request, sink);
  }
}
