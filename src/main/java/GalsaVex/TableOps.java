package GalsaVex;

/**
 * DDL steps on a destination database, optionally inside one transaction (backup tables).
 * Destination databases are not part of this driver.
 */
final class TableOps {
	private TableOps() {
	}

	static void beginTransaction(DestinationConnection c, boolean ddl, boolean useTx, DiagnosticsListener l) { throw DestinationConnection.none(); }
	static void commitTransaction(DestinationConnection c, boolean ddl, boolean useTx, DiagnosticsListener l) { throw DestinationConnection.none(); }
	static void rollbackTransaction(DestinationConnection c, boolean ddl, boolean useTx, DiagnosticsListener l, Exception e) { throw DestinationConnection.none(); }
	static void restoreAutoCommit(DestinationConnection c, boolean autoCommit) { throw DestinationConnection.none(); }
	static void dropTable(DestinationConnection c, TableName table) { throw DestinationConnection.none(); }
	static void renameTable(DestinationConnection c, TableName from, TableName to) { throw DestinationConnection.none(); }
}
