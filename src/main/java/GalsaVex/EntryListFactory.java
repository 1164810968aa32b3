package GalsaVex;

import java.util.HashMap;

/** Helpers of the stores: listings, status codes, failure logging and simple URI parsing. */
public final class EntryListFactory {

  private EntryListFactory() {
  }

  public static FileList create() {
    return new FileList();
  }

  /** A listing of the request's storage. */
  public static FileList create(ConnectRequest request) {
    return new FileList();
  }

  public static boolean isSuccessStatus(int status) {
    return status >= 200 && status < 300;
  }

  /** Logs a failed store operation on the session log. */
  public static void logFailure(DriverLogger log, Exception e) {
    if (log != null) {
      log.log(2, LogCategories.STORAGE, e);
    }
  }

  /** How many levels below the parent the entry is (0 for a direct child). */
  public static int depthOf(String parent, PathEntry entry) {
    String rel = PathNormalizer.trim(PathNormalizer.normalize(entry.getPath()));
    String base = PathNormalizer.trim(PathNormalizer.normalize(parent == null ? "" : parent));
    if (!base.isEmpty() && rel.startsWith(base)) {
      rel = PathNormalizer.trim(rel.substring(base.length()));
    }
    return rel.isEmpty() ? 0 : rel.split("/").length - 1;
  }

  /** The URI of a storage whose URI is its prefix and an absolute path ("dropbox://a/b" is "/a/b"). */
  public static HashMap<String, String> getProperties(StorageProvider provider, String uri) {
    String path = uri.regionMatches(true, 0, provider.getPrefix(), 0, provider.getPrefix().length()) ? uri.substring(provider.getPrefix().length()) : uri;
    HashMap<String, String> parts = new HashMap<>();
    parts.put("cdata_internal_absolute_path", PathNormalizer.normalize("/" + path));
    return parts;
  }
}
