package GalsaVex;

import java.util.HashMap;

/** The "http" storage: DataSource is the URL of the file, read by HttpStorage. HttpsHandler delegates here. */
class HttpProtocolHandler extends StorageProvider implements DialectHooks {

  public static final HttpProtocolHandler INSTANCE = new HttpProtocolHandler();

  private HttpProtocolHandler() {
    super("http", "http://", false, true, false, false);
  }

  /** The path of the file is the whole URL. */
  @Override
  public HashMap<String, String> parseUri(String uri) {
    HashMap<String, String> parts = new HashMap<>();
    parts.put("cdata_internal_absolute_path", uri);
    return parts;
  }

  @Override
  protected ConnectionHandle createStore(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    return new HttpStorage(request, sink);
  }
}
