package GalsaVex;

/** One column of a table's primary key. */
public class KeyInfo {
  private final short keySeq;
  private final String keyName;
  private final String catalogName;
  private final String schemaName;
  private final String tableName;
  private final String columnName;
  private final String remarks;

  public KeyInfo(short keySeq, String keyName, String catalogName, String schemaName, String tableName,
      String columnName, String remarks) {
    this.keySeq = keySeq;
    this.keyName = keyName;
    this.catalogName = catalogName;
    this.schemaName = schemaName;
    this.tableName = tableName;
    this.columnName = columnName;
    this.remarks = remarks;
  }

  public short getKeySeq() { return keySeq; }
  public String getKeyName() { return keyName; }
  public String getCatalogName() { return catalogName; }
  public String getSchemaName() { return schemaName; }
  public String getTableName() { return tableName; }
  public String getColumnName() { return columnName; }
  public String getRemarks() { return remarks; }
}
