/*
 * Pooled data source that opens an ordinary connection through the inherited AccessDataSource
 * logic and wraps it in AccessPooledConnection. The no-argument form passes null user and
 * password, which leaves both out of the connection properties.
 */
package cdata.jdbc.access;

import GalsaVex.DriverSupport;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class AccessConnectionPoolDataSource extends AccessDataSource implements ConnectionPoolDataSource {

  public AccessConnectionPoolDataSource() {
    super();
  }

  public AccessConnectionPoolDataSource(String url) {
    super(url);
  }

  @Override
  public PooledConnection getPooledConnection() throws SQLException {
    return getPooledConnection(null, null);
  }

  @Override
  public PooledConnection getPooledConnection(String user, String password) throws SQLException {
    Connection conn = getConnection(user, password);
    // A null connection from the driver becomes an SQLException rather than a pooled wrapper
    // around null.
    if (conn == null)
      throw DriverSupport.createException(
          "Invalid physical connection.");
    return new AccessPooledConnection(conn);
  }
}
