package GalsaVex;

/**
 * A container-based document storage client (the first path segment is the container): listing,
 * upload and delete, configured by "Name=value" settings. No job of this driver uses one, so it is
 * implemented nowhere.
 */
abstract class StorageClientBase {

  /** The events of a transfer. */
  interface ErrorListener {
    void receiveData(byte[] fileData, String parentServerFileId, String name, String uri, boolean[] saveFile);

    void logMessage(int level, String logType, String message);
  }

  /** The connection settings of the client's transport. */
  interface Transport {
    void setProxyHost(String host);

    void setProxyPort(int port);

    void setProxyUser(String user);

    void setProxyPassword(String password);

    void setProxyType(String type);

    void setFirewallType(int type);

    void setFirewallHost(String host);

    void setFirewallUser(String user);

    void setFirewallCredential(String credential);

    void setFirewallPassword(String password);

    void setHost(String host);

    void setPort(int port);

    void setUser(String user);

    void setPassword(String password);

    void setSshKey(String key);

    void setSslMode(String mode);
  }

  protected Transport client;

  protected StorageClientBase(Transport client) {
    this.client = client;
  }

  private final java.util.Map<String, String> settings = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private PathItem config;
  private ErrorListener listener;
  private String container;

  public void setConfig(PathItem config) {
    this.config = config;
  }

  /** The "Name=value" settings of the configuration (its ClientSettings input). */
  public String getConfigProperties() throws AttributeException {
    return config == null ? null : config.getInput("ClientSettings");
  }

  /** Applies "Name=value" settings, one a line. */
  public void applyConfigProperties(String properties) throws AttributeException {
    for (String line : StringUtil.nvl(properties, "").split("[\r\n]+")) {
      if (line.contains("=")) {
        settings.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
      }
    }
  }

  public void setEventListener(ErrorListener listener) {
    this.listener = listener;
  }

  public void setContainer(String container) {
    this.container = container;
  }

  /** "Name=value" sets a setting and returns ""; "Name" returns its value. */
  public String config(String setting) throws Exception {
    int eq = setting.indexOf('=');
    if (eq < 0) {
      return settings.get(setting.trim());
    }
    settings.put(setting.substring(0, eq).trim(), setting.substring(eq + 1));
    return "";
  }

  /** The storage service calls: there is no service behind this client. */
  public void listDocuments() throws AttributeException {
    throw ErrorFactory.notSupported();
  }

  public void uploadFile(String path) throws AttributeException {
    throw ErrorFactory.notSupported();
  }

  public void deleteFile(String path) throws AttributeException {
    throw ErrorFactory.notSupported();
  }

  public abstract void receiveData(byte[] fileData, String parentServerFileId, String name, String uri, boolean[] saveFile);

  public abstract void logMessage(int level, String logType, String message);

  public abstract void onCompleted();
}
