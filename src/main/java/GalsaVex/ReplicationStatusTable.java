/*
 * Serves a replication status table with five columns: table name, last modification and run
 * times, status and info. create builds a bound instance that holds the replicate, connection,
 * target table and session. select then fetches the single row for the statement's table through
 * that connection and wraps it in a StatusRow linked back to this table and the statement.
 * getFieldValue maps a field name either to a stored column of that row or to a value derived from
 * the replicate and the statement.
 */
package GalsaVex;

import java.sql.Types;

class ReplicationStatusTable extends StatusTable
{
	/**
	 * getFieldValue reads row.values[1] to values[4] by these positions, so reordering the columns
	 * changes which value each field returns.
	 */
	private static ColumnInfo[] COLUMNS =
	{
		new ColumnInfo(1, "", "", "", "", "TableName", null, Types.VARCHAR, 250, -1, -1, false, false, false, true, true, false, false, null, null, null),
		new ColumnInfo(2, "", "", "", "", "LastModTime", null, Types.TIMESTAMP, 20, -1, -1, false, false, false, true, true, false, false, null, null, null),
		new ColumnInfo(3, "", "", "", "", "LastRunTime", null, Types.TIMESTAMP, 20, -1, -1, false, false, false, true, true, false, false, null, null, null),
		new ColumnInfo(4, "", "", "", "", "Status", null, Types.VARCHAR, 1, -1, -1, false, false, false, true, true, false, false, null, null, null),
		new ColumnInfo(5, "", "", "", "", "Info", null, Types.VARCHAR, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null)
	};
	
	private Database replicateRef;
	private ProviderContext connection;
	private TableName table;
	private SessionInfo session;

	@Override
	public boolean isStatusTable()
	{
		// This is true only while the registry's current status table is a ReplicationStatusTable,
		// whichever instance this is.
		return StatusTableRegistry.getCurrent() instanceof ReplicationStatusTable;
	}
	
	@Override
	public boolean selectColumns(ColumnInfo[] arrColumns)
	{
		return columnsMatch(COLUMNS, arrColumns);
	}	
	
	@Override
	public StatusTable create(Database replicate, ProviderContext connection, TableName table, SessionInfo session)
	{
		// The prototype stays unbound; only the returned instance carries the connection, table
		// and session that refresh and select use.
		ReplicationStatusTable tableObj = new ReplicationStatusTable();
		tableObj.replicateRef = replicate;
		tableObj.connection = connection;
		tableObj.table = table;
		tableObj.session = session;
		return tableObj;
	}

	@Override
	public void refresh() throws Exception
	{
		TableUtil.refresh(connection, table, false);
	}
	
	@Override
	public StatusRow select(SqlStatement stmt, String schemaName, String tableName) throws Exception
	{
		// The statement's table name is bound as @p1 with type 12 (java.sql.Types.VARCHAR), while
		// the status table's own full name is formatted into the SQL text.
		String tableStr = StringUtil.format(
			"SELECT {0} FROM {1} WHERE TableName = @p1",
			new String[]{columnList(COLUMNS), table.getFullName()});
		
		ParameterList parameters = new ParameterList();
		parameters.add(new NamedParameter("@p1", stmt.getTable().getName(), 12));
		
		Object[] values = querySingleRow(connection, tableStr, parameters);
		// When no row matches, the result is null rather than an empty row.
		if (values != null)
		{
			StatusRow row = new StatusRow(COLUMNS, values);
			row.setTable(this);
			row.setStatement(stmt);
			return row;
		}
		else
			return null;
	}

	@Override
	public Object getFieldValue(String fieldName, StatusRow row) throws Exception
	{
		// _id, ReplicateId, Source, Destination and Query are derived from the replicate or
		// statement, the time, status and info fields come from stored columns, Other is always
		// null, and any other name throws.
		if (fieldName.equals("_id"))
		{
			String source = ReplicationHelper.getSourceName(replicateRef);
			String dest = ReplicationHelper.getDestinationName(replicateRef);
			return ReplicationHelper.buildRecordId(ReplicationHelper.getReplicateId(row.getStatement()), source, dest);
		}
		else if (fieldName.equals("ReplicateId"))
			return ReplicationHelper.getReplicateId(row.getStatement());
		else if (fieldName.equals("Source"))
			return ReplicationHelper.getSourceName(replicateRef);
		else if (fieldName.equals("Destination"))
			return ReplicationHelper.getDestinationName(replicateRef);
		else if (fieldName.equals("Query"))
			return buildQueryText(row.getStatement());
		else if (fieldName.equals("LastModTime"))
			return row.values[1];
		else if (fieldName.equals("LastRunTime"))
			return row.values[2];
		else if (fieldName.equals("Status"))
			return row.values[3];
		else if (fieldName.equals("Info"))
			return row.values[4];
		else if (fieldName.equals("AffectedRows"))
			return parseAffectedRows((String) row.values[4]);
		else if (fieldName.equals("Other"))
			return null;
		else
			throw new Exception("Unknown status table field.");
	}
	
	/**
	 * Reads the text after "Records affected: " in the info column through parseIntOrDefault; for
	 * example "Done. Records affected: 42" passes "42". Null info or a missing marker gives 0.
	 */
	private static int parseAffectedRows(String infoStr) throws Exception
	{
		int affected = 0;
		if (infoStr != null) {
			String varName = "Records affected: ";
			int pos = infoStr.indexOf(varName);
			if (pos > -1) {
				String affectedStr = infoStr.substring(pos + varName.length());
				affected = StringUtil.parseIntOrDefault(affectedStr, 0);
			}
		}
		return affected;
	}

	private static String buildQueryText(SqlStatement stmt) throws Exception
	{
		// The clone has its clause items replaced with an empty list and is then rendered to text.
		SqlStatement selectStmt = (SqlStatement) stmt.clone();
		selectStmt.setClauseItems(new NodeList<ClauseItem>());
		return ReplicationHelper.toText(ReplicationHelper.renderStatement(selectStmt));
	}
	
}
