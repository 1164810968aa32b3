package GalsaVex;

/** URL helpers of the cloud stores. */
public final class UrlUtils {

  private UrlUtils() {
  }

  public static String valueOrDefault(String value, String defaultValue) {
    return StringUtil.isEmpty(value) ? defaultValue : value;
  }

  /** The path percent-encoded segment by segment ("/" kept). */
  public static String encodePath(String path) {
    if (path == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (String part : path.split("/", -1)) {
      sb.append(sb.length() > 0 || path.startsWith("/") ? "/" : "").append(StringUtil.percentEncode(part));
    }
    return path.startsWith("/") ? sb.substring(1) : sb.toString();
  }

  /**
   * The URL with its scheme and host replaced by the base URL (StorageBaseURL, which may add a
   * path), so a service host written in the code can be pointed elsewhere. An empty base keeps it.
   */
  public static String rebase(String url, String base) {
    if (StringUtil.isEmpty(base) || url == null) {
      return url;
    }
    int hostStart = url.indexOf("://");
    int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
    String rest = pathStart < 0 ? "" : url.substring(pathStart);
    return base.replaceAll("/+$", "") + rest;
  }
}
