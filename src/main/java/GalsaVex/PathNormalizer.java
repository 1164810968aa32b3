package GalsaVex;

import java.util.Map;

/** Path and settings helpers of the storages. */
public final class PathNormalizer {

  private PathNormalizer() {
  }

  /**
   * Puts the session's DataSource into the request arguments as URI, then lets the connection's
   * storage fill the arguments from the session.
   */
  public static void normalize(PathItem scope, JsonNode arguments, Database session) throws AttributeException {
    String uri = session.getProperty("DataSource");
    arguments.set("URI", uri);
    StorageResolver.resolve(uri == null ? null : uri.trim(), session).prepare(session, scope, arguments);
  }

  /** The path with "/" separators and no repeated "/". */
  public static String normalize(String path) {
    return path == null ? null : path.replace('\\', '/').replaceAll("/{2,}", "/");
  }

  /** The path without leading and trailing "/". */
  public static String trim(String path) {
    return path == null ? null : path.replaceAll("^/+", "").replaceAll("/+$", "");
  }

  public static boolean isDirectoryPath(String path) {
    return path != null && path.endsWith("/");
  }

  /** Copies the session's settings (lower-case names) into the arguments that do not have them. */
  public static void applyConnectionSettings(JsonNode arguments, Database session) throws AttributeException {
    for (Map.Entry<Object, Object> e : session.properties.entrySet()) {
      String name = e.getKey().toString();
      if (e.getValue() != null && arguments.get(name) == null) {
        arguments.set(name, e.getValue().toString());
      }
    }
  }

  /**
   * Signs the request in: OAuth and the SSO schemes with OAuth tokens (DefaultAuthHandler, group
   * F). AzureMSI, AzureServicePrincipalCert, ADFS, PingFederate and OneLogin are refused with a
   * clear error.
   */
  public static void validate(StorageProvider authType, JsonNode settings, Database session, PathItem config) throws AttributeException {
    String scheme = StringUtil.coalesce(settings.get("authscheme"), session.getProperty("AuthScheme"));
    if (scheme != null && scheme.trim().matches("(?i)AzureMSI|AzureServicePrincipalCert|ADFS|PingFederate|OneLogin")) {
      throw ErrorFactory.configurationError("The sign-in AuthScheme '" + scheme + "' is not available for ConnectionType '" + authType.getName() + "' in this build.");
    }
    DefaultAuthHandler.authenticate(authType, settings, session, config);
  }

  /** The entries of a directory of the store; a failure is logged and gives none. */
  public static FileList listChildren(ConnectionHandle store, PathEntry directory, DriverLogger log) {
    try {
      return store.getMetadata(directory);
    } catch (AttributeException e) {
      EntryListFactory.logFailure(log, e);
      return new FileList();
    }
  }

  /** The JSON text as a document (paths "/json/a/b", arrays "[1]"-based). */
  public static JsonDocument parseJson(String text) throws AttributeException {
    JsonDocument json = new JsonDocument();
    json.load(text);
    json.parse();
    return json;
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
