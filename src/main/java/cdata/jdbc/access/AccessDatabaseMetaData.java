/*
 * Database metadata that inherits its behaviour from JdbcDatabaseMetaDataBase and overrides only
 * the driver and product names and version numbers with fixed values.
 */
package cdata.jdbc.access;

import GalsaVex.ConnectionInitializer;
import GalsaVex.JdbcDatabaseMetaDataBase;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class AccessDatabaseMetaData extends JdbcDatabaseMetaDataBase implements DatabaseMetaData {
  public AccessDatabaseMetaData(ConnectionInitializer connection) {
    super(connection);
  }

  @Override
  public String getDriverName() throws SQLException {
    return "CData JDBC Driver for Microsoft Access 2026";
  }

  @Override
  public String getDatabaseProductName() throws SQLException {
    return "Microsoft Access";
  }

  @Override
  public String getDatabaseProductVersion() throws SQLException {
    return "26.0.9770";
  }

  @Override
  public int getDriverMajorVersion() {
    // The major and minor numbers match the leading parts of the version strings returned by the
    // other methods.
    return 26;
  }

  @Override
  public int getDriverMinorVersion() {
    return 0;
  }

  @Override
  public String getDriverVersion() throws SQLException {
    return "26.0.9770.0";
  }
}
