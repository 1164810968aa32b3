package GalsaVex;

/** One row of a status table, with the statement and table it was read for. */
class StatusRow {
	public ColumnInfo[] columns;
	public Object[] values;
	private SqlStatement statement;
	private StatusTable table;

	StatusRow(ColumnInfo[] columns, Object[] values) {
		this.columns = columns;
		this.values = values;
	}

	public SqlStatement getStatement() { return statement; }
	public void setStatement(SqlStatement statement) { this.statement = statement; }
	public void setTable(StatusTable table) { this.table = table; }
}
