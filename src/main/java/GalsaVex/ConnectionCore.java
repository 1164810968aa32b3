package GalsaVex;

import java.sql.Driver;
import java.util.Properties;

/**
 * The implementation behind one JDBC connection: its session and the session's provider chain,
 * opened on first use (or at connect with ConnectOnOpen=true).
 */
public class ConnectionCore implements ConnectionInitializer {
  private final Database settings;
  private String url;
  private boolean opened;
  private boolean closed;
  private boolean autoCommit = true;
  private Object connection;

  public ConnectionCore(Database settings) {
    this.settings = settings;
  }

  @Override
  public Database getSettings() {
    return settings;
  }

  @Override
  public void configure(Driver driver, Properties properties) throws Exception {
    DriverLogger log = settings.getLogger();
    if (log.isEnabled(3, LogCategories.CONNECTION)) {
      PropertyDumper dumper = new PropertyDumper(settings);
      dumper.setFlags(1 | 16 | 32);
      log.log(3, LogCategories.CONNECTION, "Connection properties: {0}", dumper.dump());
    }
    // ConnectOnOpen: open the file now (the provider reads its table list), so a wrong file fails here.
    if (settings.getBooleanProperty("connectonopen", false)) getRootContext().initialize();
  }

  @Override
  public void setUrl(String url) {
    this.url = url;
    settings.getLogger().log(1, LogCategories.CONNECTION, "Connection opened: {0}", settings.getProperty("datasource"));
  }

  public String getUrl() {
    return url;
  }

  /** The root of the provider chain; the first call checks the settings and opens the Access file. */
  public ProviderContext getRootContext() throws Exception {
    if (closed) throw new SqlAccessException("The connection is closed.");
    ProviderContext root = settings.getRootContext();
    if (!opened) {
      settings.validate();
      long start = System.currentTimeMillis();
      root.ensureOpen();
      opened = true;
      if (!autoCommit) root.setAutoCommit(false);
      settings.getLogger().log(2, LogCategories.CONNECTION, "Opened {0} in {1} ms.", settings.getProperty("datasource"),
          System.currentTimeMillis() - start);
    }
    return root;
  }

  /** Applies at once when the file is open, else when it is opened. */
  public void setAutoCommit(boolean value) throws Exception {
    if (opened && value != autoCommit) settings.getRootContext().setAutoCommit(value);
    autoCommit = value;
  }

  public boolean getAutoCommit() {
    return autoCommit;
  }

  public boolean isOpened() {
    return opened;
  }

  /** The JDBC connection this implements. */
  public Object getConnection() {
    return connection;
  }

  void setConnection(Object connection) {
    this.connection = connection;
  }

  public boolean isClosed() {
    return closed;
  }

  public void close() throws Exception {
    if (closed) return;
    closed = true;
    settings.getLogger().log(1, LogCategories.CONNECTION, "Connection closed.");
    settings.close();
  }
}
