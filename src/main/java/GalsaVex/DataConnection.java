package GalsaVex;

import java.io.File;

/**
 * Where the database file of a connection is: the storage kind and the path. Only local files are
 * resolved so far (DataSource a path, ConnectionType Local); any other ConnectionType or a
 * DataSource with a URI scheme is refused.
 */
public class DataConnection {

  private final String source;
  private final AuthToken driverKind;
  private TempFileHandle tempFile;

  public DataConnection(PathItem scope, JsonNode arguments, String source) throws Exception {
    this.source = source;
    Database session = (Database) scope.getObject("connection");
    String type = session == null ? null : session.getProperty("ConnectionType");
    if (type != null && !type.trim().isEmpty() && !type.trim().equalsIgnoreCase("Local")) {
      throw DbErrors.create(new DbError("ConnectionType '" + type + "' is not supported."));
    }
    if (source.matches("^[A-Za-z][A-Za-z0-9+.-]+://.*") && !source.startsWith("file://")) {
      throw DbErrors.create(new DbError("DataSource '" + source + "' is not a local file path."));
    }
    this.driverKind = AuthToken.LOCAL;
  }

  public AuthToken getDriverKind() {
    return driverKind;
  }

  /** The absolute path of the local file. */
  public String getFilePath() {
    return new File(source.startsWith("file://") ? source.substring(7) : source).getAbsolutePath();
  }

  public String getSourcePath() {
    return source;
  }

  public String getResource() {
    return source;
  }

  public void setTempFile(TempFileHandle tempFile) {
    this.tempFile = tempFile;
  }

  /** A connection to the storage that holds the file; local files need none. */
  public ConnectionHandle openConnection() throws Exception {
    throw DbErrors.create(new DbError("Storage '" + driverKind.getName() + "' cannot be downloaded from."));
  }
}
