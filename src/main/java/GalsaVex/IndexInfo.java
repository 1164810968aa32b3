package GalsaVex;

/** One column of one index. */
public class IndexInfo {
  private final String catalogName;
  private final String schemaName;
  private final String tableName;
  private final String indexName;
  private final String columnName;
  private final boolean primary;
  private final boolean unique;
  private final int type;
  private final String sortOrder;
  private final int ordinalPosition;
  private final String filter;

  public IndexInfo(String catalogName, String schemaName, String tableName, String indexName, String columnName,
      boolean primary, boolean unique, int type, String sortOrder, int ordinalPosition, String filter) {
    this.catalogName = catalogName;
    this.schemaName = schemaName;
    this.tableName = tableName;
    this.indexName = indexName;
    this.columnName = columnName;
    this.primary = primary;
    this.unique = unique;
    this.type = type;
    this.sortOrder = sortOrder;
    this.ordinalPosition = ordinalPosition;
    this.filter = filter;
  }

  public String getCatalogName() { return catalogName; }
  public String getSchemaName() { return schemaName; }
  public String getTableName() { return tableName; }
  public String getIndexName() { return indexName; }
  public String getColumnName() { return columnName; }
  public boolean isPrimary() { return primary; }
  public boolean isUnique() { return unique; }
  /** A java.sql.DatabaseMetaData table index type. */
  public int getType() { return type; }
  /** "A" ascending, "D" descending. */
  public String getSortOrder() { return sortOrder; }
  public int getOrdinalPosition() { return ordinalPosition; }
  public String getFilter() { return filter; }
}
