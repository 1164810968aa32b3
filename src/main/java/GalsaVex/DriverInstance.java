package GalsaVex;

import java.sql.SQLException;

/**
 * Describes another database product's JDBC driver: its class name, what it supports, how names
 * are quoted and how SQL is written for it. Destination databases are not part of this driver, so
 * no descriptor is made by class name.
 */
abstract class DriverInstance {
  private String driverClassName;
  private FormatterSettings settings = new FormatterSettings();

  public static DriverInstance create(String driverClassName) {
    throw new UnsupportedOperationException("Destination database drivers are not part of this driver.");
  }

  public abstract DriverInstance copy();

  public String getDriverClassName() { return driverClassName; }
  public void setDriverClassName(String driverClassName) { this.driverClassName = driverClassName; }
  public String getName() { return getDriverClassName(); }
  public boolean supportsPaging() { return false; }
  public boolean supportsBatching() { return false; }
  public boolean supportsIdentity() { return false; }
  public boolean supportsTransactions() { return true; }
  public boolean supportsJoins() { return false; }
  public boolean hasLocalSchema() { return true; }
  public boolean returnsNullForInvalidDates() { return false; }
  /** A format pattern: the identifier is substituted for %s. */
  public String getQuoteFormat() { return "\"%s\""; }
  public int getMaxLength(int maxLength) { return maxLength; }
  public Object convertValue(Object value, int targetType) throws SQLException { return value; }
  public FormatterSettings getSettings() { return settings; }
  public ColumnType getColumnType() { return null; }

  public String formatCommand(SqlCommand query) throws Exception {
    return SqlRenderer.render(query.getStatement(), getQuoteFormat(), getSettings());
  }

  public String toSql(SqlStatement statement) throws Exception {
    return SqlRenderer.render(statement, getQuoteFormat(), getSettings());
  }
}
