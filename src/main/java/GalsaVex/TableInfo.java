package GalsaVex;

import java.util.List;

/** One table or view as the metadata lists it. */
public class TableInfo {
  private final String catalog;
  private final String schema;
  private final String name;
  private final String type;
  private final String subtype;
  private final String remarks;
  private final boolean system;
  private final List<String> properties;

  /** properties holds name/value pairs one after another (IsInsertable, True, ...); may be null. */
  public TableInfo(String catalog, String schema, String name, String type, String subtype, String remarks,
      boolean system, List<String> properties) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.type = type;
    this.subtype = subtype;
    this.remarks = remarks;
    this.system = system;
    this.properties = properties;
  }

  public String getCatalog() { return catalog; }
  public String getSchema() { return schema; }
  public String getName() { return name; }
  public String getType() { return type; }
  public String getSubtype() { return subtype; }
  /** A table's Description; a view's SQL text. */
  public String getRemarks() { return remarks; }
  public String getSql() { return remarks; }
  public boolean isSystem() { return system; }

  public String getProperty(String key) {
    for (int i = 0; properties != null && i + 1 < properties.size(); i += 2) {
      if (key.equalsIgnoreCase(properties.get(i))) {
        return properties.get(i + 1);
      }
    }
    return null;
  }
}
