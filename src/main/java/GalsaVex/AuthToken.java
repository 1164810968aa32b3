package GalsaVex;

/**
 * A kind of file storage a DataSource is read from (ConnectionType). Only the local file system
 * has code so far; the remote kinds are built on this class.
 */
public abstract class AuthToken {

  /** The local file system: DataSource is the path of the file, which is opened in place. */
  public static final AuthToken LOCAL = new AuthToken("Local", "", false, false, false, false) {
  };
  /** A file read in place from a location given by the driver itself; nothing resolves to it yet. */
  public static final AuthToken DIRECT = new AuthToken("Direct", "", false, false, false, false) {
  };
  /** A file kept by the user that is never deleted; nothing resolves to it yet. */
  public static final AuthToken EMBEDDED = new AuthToken("Embedded", "", false, false, false, false) {
  };
  /** A cloud-hosted file; nothing resolves to it yet. */
  public static final AuthToken CLOUD = new AuthToken("Cloud", "", false, false, false, false) {
  };

  private final String name;
  private final String prefix;

  protected AuthToken(String name, String prefix, boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
    this.name = name;
    this.prefix = prefix;
  }

  public String getName() {
    return name;
  }

  /** The DataSource prefix of this kind, such as "https://". */
  public String getPrefix() {
    return prefix;
  }
}
