package GalsaVex;

import java.sql.CallableStatement;

/**
 * A connection to a destination database (BaseSqlDialect): runs commands there and writes its SQL.
 * Destination databases are not part of this driver; nothing here reaches one.
 */
abstract class DestinationConnection {
	/** The connection this one works for. */
	protected Object parent;

	static UnsupportedOperationException none() {
		return new UnsupportedOperationException("Destination databases are not part of this driver.");
	}

	/** The copy of a table that the given index names. */
	static TableName indexedTable(TableName table, int index) { throw none(); }

	public DestinationSettings getSettings() { throw none(); }
	public String getName() { throw none(); }
	public String getProviderName() { throw none(); }
	public boolean getAutoCommit() throws Exception { throw none(); }
	public String formatTableName(TableName table) throws Exception { throw none(); }
	public String quoteColumnName(String name) throws Exception { throw none(); }
	public String toSql(SqlStatement statement) throws Exception { throw none(); }
	public Cursor execute(ExecuteRequest request) throws Exception { throw none(); }
	public ExtendedResults fetch(Cursor cursor, ParameterList parameters, int steps) throws Exception { throw none(); }
	public Object getOutputParameter(CallableStatement statement, int index) throws Exception { throw none(); }
	public Object getLock() { throw none(); }
	public String getProperty(ConnectionProperty property) { throw none(); }
	public boolean isCaching() { throw none(); }
	public String[] getSupportedActions(TableName table) { throw none(); }
	public void beginUpsert(TableName table, UpsertOptions options) throws Exception { throw none(); }
	public void endUpsert(TableName table, UpsertOptions options) throws Exception { throw none(); }
	public java.sql.PreparedStatement prepareUpsert(TableName table, ColumnInfo[] columns, Integer[] values) throws Exception { throw none(); }
	public void bindValues(java.sql.PreparedStatement statement, Object[] values) throws Exception { throw none(); }
}
