package GalsaVex;

import java.net.URI;
import java.util.HashMap;

/** The "ftp" and "ftps" storages: DataSource ftp[s]://host[:port]/path, read by FtpStore. */
class FtpProvider extends StorageProvider implements DialectHooks {

  public static final FtpProvider FTP = new FtpProvider("ftp", "ftp://");
  public static final FtpProvider FTPS = new FtpProvider("ftps", "ftps://");

  private FtpProvider(String name, String prefix) {
    super(name, prefix, false, false, false, false);
  }

  @Override
  public HashMap<String, String> parseUri(String uri) throws AttributeException {
    return parseServerUri(uri, 21);
  }

  /** host, port and the absolute path of a scheme://host[:port]/path URI. */
  static HashMap<String, String> parseServerUri(String uri, int defaultPort) throws AttributeException {
    URI u;
    try {
      u = new URI(uri.replace(" ", "%20"));
    } catch (Exception e) {
      throw ErrorFactory.configurationError("DataSource '" + uri + "' is not a valid URI: " + StringUtil.describe(e));
    }
    if (StringUtil.isEmpty(u.getHost())) {
      throw ErrorFactory.configurationError("DataSource '" + uri + "' must name the server: scheme://host[:port]/path.");
    }
    HashMap<String, String> parts = new HashMap<>();
    parts.put("host", u.getHost());
    parts.put("port", String.valueOf(u.getPort() > 0 ? u.getPort() : defaultPort));
    parts.put("cdata_internal_absolute_path", StringUtil.coalesce(u.getPath(), "/"));
    return parts;
  }

  @Override
  protected ConnectionHandle createStore(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    return new FtpStore(request, sink);
  }
}
