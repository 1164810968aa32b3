package GalsaVex;

/** An INSERT or UPSERT of several rows sent as one batch: the target, the value rows and their source query. */
class BatchRequest extends SqlStatement {
  /** UPSERT's clause naming the key columns that match existing rows. */
  static class UpsertClause {
    private final KeyColumns keyColumns;

    UpsertClause(KeyColumns keyColumns) {
      this.keyColumns = keyColumns;
    }

    public KeyColumns getKeyColumns() { return keyColumns; }
  }

  /** The key columns of an UPSERT, named as a key of the target. */
  static class KeyColumns {
    private final TableName key;

    KeyColumns(TableName key) {
      this.key = key;
    }

    public TableName toResultKey() { return key; }
  }

  private final NodeList<NodeList<ColumnRef>> batchItems = new NodeList<NodeList<ColumnRef>>();
  private SelectStatement paramSource;
  private UpsertClause upsertClause;

  BatchRequest(ColumnType context) {
    super(context);
  }

  public NodeList<NodeList<ColumnRef>> getBatchItems() { return batchItems; }
  public void setTarget(TableName target) { setTable(target); }
  public void setParamSource(SelectStatement source) { paramSource = source; }
  public UpsertClause getUpsertClause() { return upsertClause; }
}
