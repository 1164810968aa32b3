package GalsaVex;

/**
 * A data source that must be allowed to reach its resource: the permissions it needs are checked
 * against the session before the resource is accessed.
 */
public abstract class AbstractSource {

  protected Database session;

  protected abstract String[] getPermissions();

  protected abstract boolean isPermitted(Database session) throws AttributeException;

  /** Refuses when the session is not permitted what this source needs. */
  protected void checkPermissions() throws AttributeException {
    if (!isPermitted(session)) {
      throw new AttributeException("permission", "Permission denied: " + String.join(", ", getPermissions()) + ".");
    }
  }

  /** Checks that the resource is named and may be accessed. */
  protected void checkAccess(String resource) throws AttributeException {
    if (resource == null || resource.trim().isEmpty()) {
      throw new AttributeException("permission", "Data source is unknown");
    }
    checkPermissions();
  }

  /** The DataSource setting of the session, trimmed. */
  protected String resolveDatabaseName(Database session) {
    this.session = session;
    String name = session.getProperty("DataSource");
    return name == null ? null : name.trim();
  }
}
