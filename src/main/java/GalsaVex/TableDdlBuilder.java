package GalsaVex;

/** Writes and runs a destination table's DDL. */
final class TableDdlBuilder {
	private TableDdlBuilder() {
	}

	/** Destination databases are not part of this driver. */
	static void createTable(DestinationConnection connection, TableName table, ColumnInfo[] columns, String tableType, String rowsOnCommit, ColumnOptions options) {
		throw new UnsupportedOperationException("Destination databases are not part of this driver.");
	}

	/** True for a column of the table's primary key. */
	static boolean isKeyColumn(ColumnInfo column, ColumnOptions options) {
		return column.isPrimaryKey();
	}
}
