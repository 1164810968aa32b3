package GalsaVex;

/**
 * A statement handler run against a destination connection (batches, upserts). Destination
 * databases are not part of this driver: the preparation steps refuse.
 */
abstract class BaseCommand {
  protected DestinationConnection connection;
  protected BatchRequest query;
  protected TableName target;
  protected Object plan;
  protected boolean splitUpsert;
  protected boolean functionsEnabled;

  public abstract void prepare() throws Exception;
  protected abstract int getOperationType(ExecutionContext ec, SqlStatement batchQuery) throws Exception;
  protected abstract boolean isBulkUpsertSupported();
  protected abstract boolean hasResultKey();
  protected abstract TableName getResultKey();
  protected abstract String formatStatement(NodeList<ColumnRef> values, ColumnInfo[] columns) throws Exception;

  public void addFunctions() throws Exception { throw DestinationConnection.none(); }
  protected void addFunction(int kind, String name) { throw DestinationConnection.none(); }
  protected void initialize() throws Exception { throw DestinationConnection.none(); }
  protected boolean needsTarget() { throw DestinationConnection.none(); }
  protected TableName resolveTarget() throws Exception { throw DestinationConnection.none(); }
  protected void prepareFallback() throws Exception { throw DestinationConnection.none(); }
  protected Object buildPlan() throws Exception { throw DestinationConnection.none(); }
}
