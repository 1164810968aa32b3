package GalsaVex;

import java.sql.Connection;
import java.sql.SQLException;

/** Helpers of the JDBC layer: connection strings, exceptions and the implementation behind a connection. */
public class DriverSupport {

  /** The connection string written after the URL prefix. */
  public static String resolveConfig(String urlRest) {
    return urlRest == null ? "" : urlRest;
  }

  /** An SQLException passes through; any other exception becomes one that says what failed. */
  public static SQLException wrap(Throwable e) {
    if (e instanceof SQLException) return (SQLException) e;
    if (e instanceof QueryCancelledException) return new SQLException("The statement was cancelled.", "HY008", e);
    SQLException ex = new SqlAccessException(ExceptionMessages.getMessage(e));
    ex.initCause(e);
    return ex;
  }

  public static SQLException createException(String message) {
    return new SqlAccessException(message);
  }

  /** The ConnectionInitializer behind a connection of this driver, or null. */
  public static Object unwrapImpl(Connection connection) throws SQLException {
    if (connection instanceof JdbcConnectionBase) return ((JdbcConnectionBase) connection).getImpl();
    if (connection != null && connection.isWrapperFor(JdbcConnectionBase.class))
      return connection.unwrap(JdbcConnectionBase.class).getImpl();
    return null;
  }
}
