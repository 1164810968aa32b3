package GalsaVex;

import java.util.List;

/**
 * Description of one result or table column, as ResultSetMetaData and getColumns report it.
 */
public class ColumnInfo {
  protected int ordinal;
  protected String catalogName;
  protected String schemaName;
  protected String tableName;
  protected String typeName;
  protected String name;
  protected String label;
  protected int sqlType;
  protected int flags;
  protected int length;
  protected int precision;
  protected int scale;
  protected boolean autoIncrement;
  protected boolean caseSensitive;
  protected boolean currency;
  protected boolean nullable;
  protected boolean readOnly;
  protected boolean key;
  protected boolean generated;
  protected String remarks;
  protected String defaultValue;
  protected List extensions;
  private boolean hidden;

  public ColumnInfo(int ordinal, String catalogName, String schemaName, String tableName, String typeName,
      String name, String label, int sqlType, int flags, int length, int precision, int scale,
      boolean autoIncrement, boolean caseSensitive, boolean currency, boolean nullable, boolean readOnly,
      boolean key, boolean generated, String remarks, String defaultValue, List extensions) {
    this.ordinal = ordinal;
    this.catalogName = catalogName;
    this.schemaName = schemaName;
    this.tableName = tableName;
    this.typeName = typeName;
    this.name = name;
    this.label = label;
    this.sqlType = sqlType;
    this.flags = flags;
    this.length = length;
    this.precision = precision;
    this.scale = scale;
    this.autoIncrement = autoIncrement;
    this.caseSensitive = caseSensitive;
    this.currency = currency;
    this.nullable = nullable;
    this.readOnly = readOnly;
    this.key = key;
    this.generated = generated;
    this.remarks = remarks;
    this.defaultValue = defaultValue;
    this.extensions = extensions;
  }

  /** The 22-argument form without flags (ReplicationStatusTable). */
  public ColumnInfo(int ordinal, String catalogName, String schemaName, String tableName, String typeName,
      String name, String label, int sqlType, int length, int precision, int scale, boolean autoIncrement,
      boolean caseSensitive, boolean currency, boolean nullable, boolean readOnly, boolean key, boolean generated,
      String remarks, String defaultValue, List extensions) {
    this(ordinal, catalogName, schemaName, tableName, typeName, name, label, sqlType, 0, length, precision, scale,
        autoIncrement, caseSensitive, currency, nullable, readOnly, key, generated, remarks, defaultValue, extensions);
  }

  /** A column as a destination database's sys_tablecolumns row describes it (TempTableDialect). */
  public ColumnInfo(int ordinal, String catalogName, String schemaName, String tableName, String name, int sqlType,
      int flags, int length, int precision, int scale, boolean generated, boolean caseSensitive, boolean hidden,
      boolean nullable, boolean readOnly, boolean key, boolean autoIncrement, String remarks, String defaultValue,
      List extensions) {
    this(ordinal, catalogName, schemaName, tableName, null, name, null, sqlType, flags, length, precision, scale,
        autoIncrement, caseSensitive, false, nullable, readOnly, key, generated, remarks, defaultValue, extensions);
    this.hidden = hidden;
  }

  public int getOrdinal() { return ordinal; }
  public String getCatalogName() { return catalogName; }
  public String getSchemaName() { return schemaName; }
  public String getTableName() { return tableName; }
  public String getTypeName() { return typeName; }
  public String getName() { return name; }
  public String getLabel() { return label; }
  public int getSqlType() { return sqlType; }
  public int getJdbcType() { return sqlType; }
  public int getLength() { return length; }
  public int getPrecision() { return precision; }
  public int getScale() { return scale; }
  public boolean isAutoIncrement() { return autoIncrement; }
  public boolean isCaseSensitive() { return caseSensitive; }
  public boolean isCurrency() { return currency; }
  public boolean isNullable() { return nullable; }
  public boolean isReadOnly() { return readOnly; }
  public boolean isPrimaryKey() { return key; }
  public boolean isGenerated() { return generated; }
  public String getRemarks() { return remarks; }
  public String getDefaultValue() { return defaultValue; }
  public List getExtensions() { return extensions; }

  /** The column's position in its table, counted from 1. */
  public int getNaturalOrdinal() { return ordinal + 1; }

  /** Whether the column is hidden (IsHidden extension). */
  public boolean isHidden() { return hidden || StringUtil.parseBoolean(getAttribute("IsHidden"), false); }

  /** The index the column belongs to (IndexInfo extension), or null. */
  public String getIndexInfo() { return getAttribute("IndexInfo"); }

  /** The value of an extension (name/value pairs), such as IsRequired; null when absent. */
  public String getAttribute(String name) {
    for (int i = 0; extensions != null && i + 1 < extensions.size(); i += 2) {
      if (name.equalsIgnoreCase(String.valueOf(extensions.get(i)))) {
        return extensions.get(i + 1) == null ? null : String.valueOf(extensions.get(i + 1));
      }
    }
    return null;
  }
}
