package GalsaVex;

/** One parameter of a procedure or function. */
public class ParameterInfo {
  private final int ordinal;
  private final String name;
  private final String catalogName;
  private final String schemaName;
  private final String functionName;
  private final String columnName;
  private final int direction;
  private final int dataType;
  private final int precision;
  private final int length;
  private final String dataTypeName;
  private final boolean nullable;
  private final boolean required;
  private final String className;
  private final String description;
  private final String defaultValue;

  /** An input parameter of unknown type. */
  public ParameterInfo(int ordinal, String name) {
    this(ordinal, name, null, null, null, name, 1, java.sql.Types.OTHER, 0, 0, null, true, false, null, null, null);
  }

  public ParameterInfo(int ordinal, String name, String catalogName, String schemaName, String functionName,
      String columnName, int direction, int dataType, int precision, int length, String dataTypeName,
      boolean nullable, boolean required, String className, String description, String defaultValue) {
    this.ordinal = ordinal;
    this.name = name;
    this.catalogName = catalogName;
    this.schemaName = schemaName;
    this.functionName = functionName;
    this.columnName = columnName;
    this.direction = direction;
    this.dataType = dataType;
    this.precision = precision;
    this.length = length;
    this.dataTypeName = dataTypeName;
    this.nullable = nullable;
    this.required = required;
    this.className = className;
    this.description = description;
    this.defaultValue = defaultValue;
  }

  public int getOrdinal() { return ordinal; }
  public int getIndex() { return ordinal; }
  public String getName() { return name; }
  public String getCatalogName() { return catalogName; }
  public String getSchemaName() { return schemaName; }
  public String getFunctionName() { return functionName; }
  public String getSpecificName() { return functionName; }
  public String getColumnName() { return columnName; }
  /** java.sql.DatabaseMetaData procedureColumn kind: 1 in, 2 in/out, 4 out, 5 return. */
  public int getDirection() { return direction; }
  public int getColumnType() { return direction; }
  public int getDataType() { return dataType; }
  public int getType() { return dataType; }
  public int getPrecision() { return precision; }
  public int getLength() { return length; }
  public int getScale() { return 0; }
  public String getDataTypeName() { return dataTypeName; }
  public boolean getNullable() { return nullable; }
  public boolean isRequired() { return required; }
  public String getClassName() { return className; }
  public String getDescription() { return description; }
  public String getDefaultValue() { return defaultValue; }
}
