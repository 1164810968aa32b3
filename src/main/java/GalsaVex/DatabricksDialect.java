/*
 * SQL dialect built on SqliteDialect that always reports one fixed JDBC driver class, from both
 * constructors and from copy, and quotes identifiers with backticks.
 */
package GalsaVex;

class DatabricksDialect extends SqliteDialect
{
	public DatabricksDialect()
	{
		super("cdata.jdbc.databricks.DatabricksDriver");
	}

	public DatabricksDialect(String driverClass)
	{
		super("cdata.jdbc.databricks.DatabricksDriver");
	}
	
	@Override
	public String getDriverClassName()
	{
		return "cdata.jdbc.databricks.DatabricksDriver";
	}
	
	@Override
	public DriverInstance copy()
	{
		return new DatabricksDialect("cdata.jdbc.databricks.DatabricksDriver");
	}
	
	@Override
	public String getQuoteFormat()
	{
		// The identifier replaces %s, so a column name becomes `name` in generated SQL.
		return "`%s`";
	}
}
