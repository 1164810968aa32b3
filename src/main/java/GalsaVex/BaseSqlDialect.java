package GalsaVex;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The dialect of a destination database that data is copied into (staging tables, merges, type
 * lists). Destination databases are not part of this driver: every operation refuses.
 */
public abstract class BaseSqlDialect extends DestinationConnection {
	/** The destination database's major version. */
	static class ServerVersion {
		public int major;
	}

	/** Makes the value writers the column changer uses. */
	interface Helper {
		ValueWriter newWriter();
	}

	protected java.sql.Connection connection;
	protected DestinationSettings capabilities;
	protected CommandListener listener;
	protected FormatterSettings dialectSettings;
	protected String defaultSchema;
	protected ExecutionContext executionContext;
	protected Helper helper;
	protected DriverLogger logger;

	protected BaseSqlDialect(Database session) {
	}

	@Override
	public DestinationSettings getSettings() {
		if (capabilities == null) capabilities = new DestinationSettings();
		return capabilities;
	}

	/** The driver's type code for a destination type; the JDBC code unless a dialect maps it. */
	protected int getDataTypeCode(String typeName, int dataType) { return dataType; }

	protected void log(String message, int level) { if (logger != null) logger.log(level, LogCategories.EXEC, message); }
	protected void log(int level, String pattern, Object[] args) { if (logger != null) logger.log(level, LogCategories.EXEC, pattern, args); }

	public String getDialectName() { throw none(); }
	public String getCreateOptions(boolean asDataType) throws Exception { throw none(); }
	public String rewriteStatement(SqlStatement statement) throws Exception { throw none(); }
	protected Vector getTypeInfo() throws java.sql.SQLException { throw none(); }
	public ColumnInfo[] getColumns(String catalog, String schema, String table, String columnPattern) throws Exception { throw none(); }
	public String getTempTableKeyword(boolean option) throws Exception { throw none(); }
	public TableName createTempTable(TableName source, TableName temp, boolean exists, ColumnOptions options) throws Exception { throw none(); }
	public void mergeIntoTable(TableName source, TableName target, ColumnOptions options) throws Exception { throw none(); }
	public void mergeTables(TableName staging, TableName target, ColumnInfo[] columns, ColumnInfo[] keys, ColumnOptions options) throws Exception { throw none(); }
	public TableName copyTable(TableName from, TableName to, boolean update, ColumnOptions options) throws Exception { throw none(); }
	public void dropTable(TableName table, boolean processRcList) throws Exception { throw none(); }
	public void reset() throws Exception { throw none(); }
	protected DriverInstance createDriver(String url, String driverClassName, HashMap<String, String> params) throws Exception { throw none(); }
	protected MetadataScanner createScanner() { throw none(); }
	protected ColumnChanger createColumnTypeChanger() { throw none(); }
	protected String getCatalogSql(HashMap<String, String> params) throws Exception { throw none(); }
	protected String buildUpsertQuery(String target, String staging, List<String> columns, int[] keyColumnIndexes) throws Exception { throw none(); }
	protected ResultSetReader executeQuery(String sql, ParameterList parameters) throws Exception { throw none(); }
	protected ExtendedResults execute(ExecuteRequest request, ParameterList parameters, int steps) throws Exception { throw none(); }
	protected ExtendedResults executeDirect(ExecuteRequest request, ParameterList parameters, int steps, ExecutionContext context, boolean direct) throws Exception { throw none(); }
	protected void checkConnection() throws Exception { throw none(); }
	protected ServerVersion getServerVersion() throws Exception { throw none(); }
	protected DestinationConnection getConnection() { throw none(); }
	protected String getDataAccessSuffix() { throw none(); }
	protected String normalizeName(String name) { throw none(); }
	protected String quoteTableName(String name) throws Exception { throw none(); }
	protected String qualifyTableName(TableName table, String defaultSchema) throws Exception { throw none(); }
}
