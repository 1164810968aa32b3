package GalsaVex;

import java.util.HashMap;

/**
 * A storage provider: one ConnectionType (its name, lower-case) and the DataSource URI prefix it
 * owns. StorageRegistry registers them; StorageResolver picks one for a connection.
 */
public abstract class StorageProvider {

  private final String name;
  private final String prefix;

  protected StorageProvider(String name, String prefix, boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
    this.name = name;
    this.prefix = prefix;
  }

  /** The ConnectionType, lower-case. */
  public String getName() {
    return name;
  }

  /** The DataSource prefix of this storage, such as "https://"; empty for none. */
  public String getPrefix() {
    return prefix;
  }

  /**
   * The parts of a DataSource URI of this storage; "cdata_internal_absolute_path" is the path of
   * the file within the storage.
   */
  public abstract HashMap<String, String> parseUri(String uri) throws AttributeException;

  /** Fills the request arguments from the session's settings. */
  public void prepare(Database session, PathItem scope, JsonNode arguments) throws AttributeException {
    PathNormalizer.applyConnectionSettings(arguments, session);
  }

  /** Opens the store of a request; downloads are written to the sink. */
  protected abstract ConnectionHandle createStore(ConnectRequest request, ErrorHolder sink) throws AttributeException;

  /** The OAuth handler of this storage, or null when it authenticates without OAuth. */
  public Result createAuth(Database session, JsonNode arguments) throws AttributeException {
    return null;
  }

  /** Authenticates the request, then opens its store. */
  public ConnectionHandle open(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    request.authenticate();
    return createStore(request, sink);
  }
}
