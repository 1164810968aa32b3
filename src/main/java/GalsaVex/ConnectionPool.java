package GalsaVex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shared pool of MySQL, PostgreSQL and TDS server connections; those servers are not part of this driver. */
public class ConnectionPool {
  private final Map<String, ConnectionFactory> providers = new HashMap<String, ConnectionFactory>();

  public RoutedConnection open(String location, String user, String password, String protocol, List<SqlFunction> jobs) throws Exception {
    throw new UnsupportedOperationException(protocol + " server connections are not part of this driver.");
  }

  public synchronized void registerProvider(String name, ConnectionFactory factory) {
    providers.put(name, factory);
  }

  public synchronized void shutdown() {
    providers.clear();
  }
}
