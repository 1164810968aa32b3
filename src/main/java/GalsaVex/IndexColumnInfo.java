package GalsaVex;

/**
 * One column of a foreign key: the table and column holding it, and the primary key table and
 * column it references.
 */
public class IndexColumnInfo {
  private final short keySeq;
  private final String referencedCatalogName;
  private final String referencedSchemaName;
  private final String referencedTableName;
  private final String referencedColumnName;
  private final String catalogName;
  private final String schemaName;
  private final String tableName;
  private final String columnName;
  private final String primaryKeyName;
  private final String foreignKeyName;
  private final int deferrability;
  private final String remarks;

  public IndexColumnInfo(short keySeq, String pkCatalog, String pkSchema, String pkTable, String pkColumn,
      String fkCatalog, String fkSchema, String fkTable, String fkColumn, String primaryKeyName,
      String foreignKeyName, int deferrability, String remarks) {
    this.keySeq = keySeq;
    this.referencedCatalogName = pkCatalog;
    this.referencedSchemaName = pkSchema;
    this.referencedTableName = pkTable;
    this.referencedColumnName = pkColumn;
    this.catalogName = fkCatalog;
    this.schemaName = fkSchema;
    this.tableName = fkTable;
    this.columnName = fkColumn;
    this.primaryKeyName = primaryKeyName;
    this.foreignKeyName = foreignKeyName;
    this.deferrability = deferrability;
    this.remarks = remarks;
  }

  public short getKeySeq() { return keySeq; }
  public String getReferencedCatalogName() { return referencedCatalogName; }
  public String getReferencedSchemaName() { return referencedSchemaName; }
  public String getReferencedTableName() { return referencedTableName; }
  public String getReferencedColumnName() { return referencedColumnName; }
  public String getCatalogName() { return catalogName; }
  public String getSchemaName() { return schemaName; }
  public String getTableName() { return tableName; }
  public String getColumnName() { return columnName; }
  public String getPrimaryKeyName() { return primaryKeyName; }
  public String getForeignKeyName() { return foreignKeyName; }
  public int getDeferrability() { return deferrability; }

  /** UpdateRule and DeleteRule are not known here: null. */
  public String getProperty(String name) { return null; }
}
