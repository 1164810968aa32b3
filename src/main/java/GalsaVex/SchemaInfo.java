package GalsaVex;

/** One schema of a catalog. */
public class SchemaInfo {
  private final String catalogName;
  private final String schemaName;
  private final String remarks;

  public SchemaInfo(String catalogName, String schemaName, String remarks) {
    this.catalogName = catalogName;
    this.schemaName = schemaName;
    this.remarks = remarks;
  }

  public String getCatalogName() { return catalogName; }
  public String getSchemaName() { return schemaName; }
  public String getRemarks() { return remarks; }
}
