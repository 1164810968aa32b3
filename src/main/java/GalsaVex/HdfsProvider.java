package GalsaVex;

import java.net.URI;
import java.util.HashMap;

/**
 * The "hdfs" and "hdfs secure" storages over WebHDFS: DataSource webhdfs://host:port/path (or
 * swebhdfs:// for HTTPS; an http(s):// URL of the name node also works), read by WebHdfsStore.
 */
class HdfsProvider extends StorageProvider implements DialectHooks {

  public static final HdfsProvider HDFS = new HdfsProvider("hdfs", "webhdfs://", false);
  public static final HdfsProvider HDFS_SECURE = new HdfsProvider("hdfs secure", "swebhdfs://", true);

  private final boolean secure;

  private HdfsProvider(String name, String prefix, boolean secure) {
    super(name, prefix, false, false, false, false);
    this.secure = secure;
  }

  /** baseUrl (http[s]://host:port/webhdfs/v1) and the absolute path of the file. */
  @Override
  public HashMap<String, String> parseUri(String uri) throws AttributeException {
    HashMap<String, String> parts = FtpProvider.parseServerUri(uri, secure ? 9871 : 9870);
    String scheme = URI.create(uri.replace(" ", "%20")).getScheme().toLowerCase();
    boolean https = secure || scheme.equals("https") || scheme.equals("swebhdfs");
    String path = parts.get("cdata_internal_absolute_path");
    if (path.startsWith("/webhdfs/v1")) {
      path = StringUtil.coalesce(path.substring("/webhdfs/v1".length()), "/");
    }
    parts.put("cdata_internal_absolute_path", path);
    parts.put("baseUrl", (https ? "https" : "http") + "://" + parts.get("host") + ":" + parts.get("port") + "/webhdfs/v1");
    return parts;
  }

  @Override
  protected ConnectionHandle createStore(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    return new WebHdfsStore(request, sink);
  }
}
