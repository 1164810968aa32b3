package GalsaVex;

/** Path helpers of the storage kinds. */
public final class PathNormalizer {

  private PathNormalizer() {
  }

  /** Puts the session's DataSource into the request arguments as URI. */
  public static void normalize(PathItem scope, JsonNode arguments, Database session) throws AttributeException {
    arguments.set("URI", session.getProperty("DataSource"));
  }

  /** The TemporaryLocalFolder setting, else the system temporary folder. */
  public static String getTempDirectory(Database session) {
    String folder = session.getProperty("TemporaryLocalFolder");
    return folder == null || folder.trim().isEmpty() ? System.getProperty("java.io.tmpdir") : folder;
  }

  /** The path, or the session's DataSource when none is given, for messages. */
  public static String describeSource(Database session, String path) {
    return path != null ? path : session.getProperty("DataSource");
  }
}
