/*
 * Runs an upsert as a batch of rows through a prepared statement that the destination connection
 * builds. upsert holds the connection lock while it prepares the statement, brackets executeBatch
 * with beginUpsert and endUpsert, calls the trace hooks before, after or on error, and restores
 * auto-commit. The statement is closed after the lock is released, and a null batch result becomes
 * an empty UpsertResult. addRow binds each row's values through the connection and queues it in
 * the statement's batch.
 */
package GalsaVex;

import java.sql.PreparedStatement;

class UpsertExecutor extends BatchExecutorBase
{
    public UpsertExecutor(DestinationConnection connection, ExecContext context, int length)
    {
        super(connection, context, length);
    }

    @Override
    public UpsertResult upsert(
        RowCursor dataReader, TableName table, ColumnInfo[] columns,
        Integer[] values, UpsertOptions properties) throws Exception
    {
        UpsertResult result = null;
        PreparedStatement statement = null;
        try
        {
            // The lock spans preparation, execution and the auto-commit restore, so other users of
            // the same connection cannot run in between.
            synchronized (connection.getLock())
            {
                statement = prepareStatement(table, columns, values, properties);
                // The copy takes the clamped timeout, so the caller's properties are not changed;
                // the hooks and begin/end calls still receive the originals.
                UpsertOptions options = properties.copy();
                // A negative timeout such as -1 becomes 0.
                if (options.timeout < 0)
                    options.timeout = 0;

                // Captured before execution so the finally block can restore whatever the batch
                // changed.
                boolean originalAutocommit = connection.getAutoCommit();

                try
                {
                    TraceHooks.beforeExecute(connection, false, properties.operation, logger);

                    try
                    {
                        connection.beginUpsert(table, properties);
                        result = executeBatch(statement, dataReader, columns, values, options);
                    }
                    finally
                    {
                        // endUpsert runs even when executeBatch throws, before the error hook sees
                        // the exception.
                        connection.endUpsert(table, properties);
                    }
                    TraceHooks.afterExecute(connection, false, properties.operation, logger);
                }
                catch (Exception ex)
                {
                    // The exception is rethrown after the hook, and auto-commit is still restored
                    // in the finally block.
                    TraceHooks.onExecuteError(connection, true, properties.operation, logger, ex);
                    throw ex;
                }
                finally
                {
                    TraceHooks.restoreAutoCommit(connection, originalAutocommit);
                }
            }
        }
        finally
        {
            if (statement != null)
                statement.close();
        }

        // upsert therefore never returns null.
        if (result == null)
            result = new UpsertResult();

        return result;
    }

    @Override
    protected PreparedStatement prepareStatement(TableName table, ColumnInfo[] c, Integer[] descending,
        UpsertOptions properties) throws Exception
    {
        if (logger != null)
            logger.log(4, LogCategories.CONNECTION.withConnection(connection.getName()), "Preparing upsert statement.");

        // The statement comes from the connection's prepareUpsert rather than from SQL text built
        // by this class.
        return connection.prepareUpsert(table, c, descending);
    }

    @Override
    protected void addRow(PreparedStatement preparedStatement, Object[] values,
        int[] subIndices)
            throws Exception
    {
        // All values are bound through the connection, then the row is queued with addBatch.
        connection.bindValues(preparedStatement, values);
        preparedStatement.addBatch();
    }

	@Override
	protected String buildSql(TableName table, ColumnInfo[] c, Integer[] descending,
		UpsertOptions properties) throws Exception
	{
		return null;
	}
}
