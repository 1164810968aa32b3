package GalsaVex;

/** A path within a storage kind. */
public class PathEntry {

  private final AuthToken root;
  private final String path;

  public PathEntry(AuthToken root, String path) {
    this.root = root;
    this.path = path;
  }

  public AuthToken getRoot() {
    return root;
  }

  public String getPath() {
    return path;
  }
}
