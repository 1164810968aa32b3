package GalsaVex;

import java.sql.PreparedStatement;

/**
 * Sends rows to a destination database in JDBC batches. Destination databases are not part of
 * this driver: running a batch refuses.
 */
abstract class BatchExecutorBase {
  protected DestinationConnection connection;
  protected DriverLogger logger;

  BatchExecutorBase(DestinationConnection connection, ExecContext context, int batchSize) {
    this.connection = connection;
  }

  public abstract UpsertResult upsert(RowCursor rows, TableName table, ColumnInfo[] columns, Integer[] values, UpsertOptions options) throws Exception;
  protected abstract PreparedStatement prepareStatement(TableName table, ColumnInfo[] columns, Integer[] values, UpsertOptions options) throws Exception;
  protected abstract void addRow(PreparedStatement statement, Object[] values, int[] subIndices) throws Exception;
  protected abstract String buildSql(TableName table, ColumnInfo[] columns, Integer[] values, UpsertOptions options) throws Exception;

  protected UpsertResult executeBatch(PreparedStatement statement, RowCursor rows, ColumnInfo[] columns, Integer[] values, UpsertOptions options) throws Exception {
    throw DestinationConnection.none();
  }
}
