package GalsaVex;

/** A path in a storage, with what a listing tells about it. */
public class PathEntry {

  private final StorageProvider root;
  private final String path;
  private final String name;
  private final boolean file;
  private final long modified;
  private final long created;

  public PathEntry(StorageProvider root, String path) {
    this(root, path, lastSegment(path), true, -1, -1);
  }

  public PathEntry(StorageProvider root, String path, String name, boolean isFile) {
    this(root, path, name, isFile, -1, -1);
  }

  public PathEntry(StorageProvider root, String path, String name, boolean isFile, long modified) {
    this(root, path, name, isFile, modified, -1);
  }

  public PathEntry(StorageProvider root, String path, String name, boolean isFile, long modified, long created) {
    this.root = root;
    this.path = path;
    this.name = name;
    this.file = isFile;
    this.modified = modified;
    this.created = created;
  }

  private static String lastSegment(String path) {
    if (path == null) {
      return null;
    }
    String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    return p.substring(p.lastIndexOf('/') + 1);
  }

  public StorageProvider getRoot() {
    return root;
  }

  public String getPath() {
    return path;
  }

  public String getName() {
    return name;
  }

  public boolean isFile() {
    return file;
  }

  public boolean isDirectory() {
    return !file;
  }
}
