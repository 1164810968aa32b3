package GalsaVex;

/**
 * DDL steps on a destination database, optionally inside one transaction (backup tables).
 * Destination databases are not part of this driver.
 */
final class TableOps {
	private TableOps() {
	}

	static void beginTransaction(Connection2 c, boolean ddl, boolean useTx, DiagnosticsListener l) { throw Connection2.none(); }
	static void commitTransaction(Connection2 c, boolean ddl, boolean useTx, DiagnosticsListener l) { throw Connection2.none(); }
	static void rollbackTransaction(Connection2 c, boolean ddl, boolean useTx, DiagnosticsListener l, Exception e) { throw Connection2.none(); }
	static void restoreAutoCommit(Connection2 c, boolean autoCommit) { throw Connection2.none(); }
	static void dropTable(Connection2 c, TableName table) { throw Connection2.none(); }
	static void renameTable(Connection2 c, TableName from, TableName to) { throw Connection2.none(); }
}
