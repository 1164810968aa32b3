/*
 * Dialect that reports one fixed driver class name from its constructors, getDriverClassName and
 * copy, and quotes identifiers by wrapping them in double quotes.
 */
package GalsaVex;

class SnowflakeDriverInfo extends SqliteDialect
{
  public SnowflakeDriverInfo()
  {
    super("cdata.jdbc.snowflake.SnowflakeDriver");
  }

  public SnowflakeDriverInfo(String driverClassName)
  {
    super("cdata.jdbc.snowflake.SnowflakeDriver");
  }

  @Override
  public String getDriverClassName()
  {
    return "cdata.jdbc.snowflake.SnowflakeDriver";
  }

  @Override
  public DriverInstance copy()
  {
    return new SnowflakeDriverInfo("cdata.jdbc.snowflake.SnowflakeDriver");
  }

  @Override
  public String getQuoteFormat()
  {
    return "\"%s\"";
  }
}
