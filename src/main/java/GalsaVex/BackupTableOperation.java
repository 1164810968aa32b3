package GalsaVex;

abstract class BackupTableOperation {
	protected DestinationConnection connection;
	protected DiagnosticsListener listener;
	/**
	 * Bit 1 means no backup table exists; bit 2 means one has been created and must be dropped.
	 * The state starts at 1.
	 */
	protected int stateMask;
	protected TableName backupTable;
	private boolean doTransaction;

	/**
	 * Base constructor for an operation that uses a backup table
	 * 
	 * @param conn  connection to use for query execution
	 * @param useTx set to true to perform create/drop operations within transaction
	 * @param diag  diagnostics object
	 */
	public BackupTableOperation(DestinationConnection conn, boolean useTx, DiagnosticsListener diag) {
		connection = conn;
		listener = diag;
		doTransaction = useTx;
		stateMask = 1;
	}

	/**
	 * Create the temporary table for query execution
	 * 
	 * @param batchedTableName table name used for non batched and without a where
	 *                         clause, can be null
	 * @param options          columns options
	 * @throws Exception
	 */
	public abstract void execute(TableName batchedTableName, ColumnOptions options) throws Exception;

	/**
	 * Create a temporary table
	 * 
	 * @param batchedTableName table name used for non batched and without a where
	 *                         clause, can be null
	 * @throws Exception
	 */
	public abstract void prepare(TableName batchedTableName) throws Exception;

	/**
	 * Drop the temporary table. Perform drop operation within transaction if
	 * doTransaction is set to true, and restore the autocommit state afterwards.
	 *
	 * @param targetBaseTable base target table
	 */
	public void dropBackup(TableName targetBaseTable) {
		// Nothing is dropped unless a backup table was created, so repeated calls are harmless.
		if (!hasState(2)) {
			return;
		}
		if (backupTable == null) {
			// When prepare did not set the backup name, it is derived from the target table name
			// the same way.
			backupTable = backupTableFor(targetBaseTable);
		}
		try {
			// Auto-commit is saved before the transaction starts and restored in finally, whether
			// the drop succeeds or fails.
			boolean previousAutoCommit = connection.getAutoCommit();
			try {
				TableOps.beginTransaction(connection, true, doTransaction, listener);
				TableOps.dropTable(connection, backupTable);
				TableOps.commitTransaction(connection, true, doTransaction, listener);
			} catch (Exception ex) {
				TableOps.rollbackTransaction(connection, true, doTransaction, listener, ex);
				// Rethrowing sends the failure to the outer handler, which only reports it, so a
				// failed drop never propagates to the caller.
				throw ex;
			} finally {
				TableOps.restoreAutoCommit(connection, previousAutoCommit);
			}
			// Returning to state 1 happens only after a successful drop; after a failure the table
			// is still marked as present.
			stateMask = 1;
		} catch (Exception error) {
			// Post process and only issue an error/warning. Cleanup should not break the
			// behavior.
			if (listener != null) {
				listener.log(2, LogCategories.EXEC.child("Backup")
						.withConnection(connection.getProviderName()), () -> {
							return StringUtil.format(
									"Unable to drop the backup table of '{0}'. Error: {1}",
									true, new Object[] { targetBaseTable.getFullName(),
									StringUtil.describe(error) });
						});
			}
		}
	}

	public boolean hasState(int state) {
		// True when any bit of the given state is set in the mask.
		return ((state & stateMask) > 0);
	}

	/**
	 * Construct the qualified name of the backup table for the given table
	 * 
	 * @param targetBaseTable user requested target table
	 * @return TableName temporary table to use for response data
	 */
	protected static TableName backupTableFor(TableName targetBaseTable) {
		// For a table "orders" the backup is "orders_cdata_backup_table_" in the same catalog and
		// schema.
		String backupTableName = targetBaseTable.getName() + "_cdata_backup_table_";
		return TableName.builder(targetBaseTable.getCatalog(), targetBaseTable.getSchema(), backupTableName)
				.build();
	}
}
