package GalsaVex;

/** Widens a destination table's columns (type, size, scale) to fit the data copied into it. */
abstract class ColumnChanger {
	protected DestinationConnection connection;
	protected ValueWriter writer;
	protected DriverLogger logger;

	ColumnChanger(DestinationConnection connection, ValueWriter writer, int factor) {
		this.connection = connection;
		this.writer = writer;
	}

	protected abstract void changeColumn(TableName table, ColumnInfo prior, ColumnInfo subsequent, int factor) throws Exception;

	protected void logStatement(DriverLogger logger, int level, String sql, ParameterList parameters) {
		if (logger != null) logger.log(level, LogCategories.EXEC, sql);
	}
}
