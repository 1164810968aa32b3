package GalsaVex;

/**
 * A table that records the state of each REPLICATE run (one row per replicated table). A prototype
 * creates one instance per table. REPLICATE is not part of this driver.
 */
abstract class StatusTable {
	public abstract boolean isStatusTable();

	public abstract boolean selectColumns(ColumnInfo[] columns);

	public abstract StatusTable create(Database replicate, ProviderContext connection, TableName table, SessionInfo session);

	public abstract void refresh() throws Exception;

	public abstract StatusRow select(SqlStatement statement, String schemaName, String tableName) throws Exception;

	public abstract Object getFieldValue(String fieldName, StatusRow row) throws Exception;

	/** True when both lists name the same columns in the same order, ignoring case. */
	protected static boolean columnsMatch(ColumnInfo[] expected, ColumnInfo[] actual) {
		if (actual == null || actual.length != expected.length) return false;
		for (int i = 0; i < expected.length; i++) {
			if (!StringUtil.equalsIgnoreCase(expected[i].getName(), actual[i].getName())) return false;
		}
		return true;
	}

	/** The column names as a select list: [a], [b]. */
	protected static String columnList(ColumnInfo[] columns) {
		StringBuilder sb = new StringBuilder();
		for (ColumnInfo c : columns) sb.append(sb.length() > 0 ? ", " : "").append(SqlFormatter.quote(c.getName()));
		return sb.toString();
	}

	/** The values of the first row the query returns, or null when it returns none. */
	protected static Object[] querySingleRow(ProviderContext connection, String sql, ParameterList parameters) throws Exception {
		Cursor cursor = connection.openCursor(new ExecuteRequest(SqlCommand.parse(sql), 1));
		ExtendedResults rs = connection.execute(cursor, parameters, 0);
		try {
			if (rs == null || !rs.next()) return null;
			Object[] values = new Object[rs.getColumnCount()];
			for (int i = 0; i < values.length; i++) values[i] = rs.getColumnValue(i);
			return values;
		} finally {
			if (rs != null) rs.close();
			connection.closeCursor(cursor);
		}
	}
}
