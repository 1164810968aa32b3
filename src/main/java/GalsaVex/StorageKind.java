package GalsaVex;

import java.io.File;
import java.util.HashMap;

/**
 * A storage with no store of its own: the local file system (the file is opened in place) and
 * the ConnectionTypes this driver does not offer, which are refused.
 */
public class StorageKind extends StorageProvider {

  private final boolean available;

  public StorageKind(String name, String prefix, boolean available) {
    super(name, prefix, false, false, false, false);
    this.available = available;
  }

  /** Whether the driver can read files of this storage. */
  public boolean isAvailable() {
    return available;
  }

  /** The absolute local path ("file://" removed). */
  @Override
  public HashMap<String, String> parseUri(String uri) {
    HashMap<String, String> parts = new HashMap<>();
    String path = uri.regionMatches(true, 0, "file://", 0, 7) ? uri.substring(7) : uri;
    parts.put("cdata_internal_absolute_path", new File(path).getAbsolutePath());
    return parts;
  }

  @Override
  public void prepare(Database session, PathItem scope, JsonNode arguments) {
  }

  @Override
  protected ConnectionHandle createStore(ConnectRequest request, ErrorHolder sink) {
    throw ErrorFactory.create("Files of ConnectionType '{0}' are read in place; they have no store.", getName());
  }
}
