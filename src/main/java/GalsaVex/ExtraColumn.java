package GalsaVex;

/** An extra column of a system table, filled from a property of each listed object. */
public class ExtraColumn {
  private final String name;
  private final String attribute;
  private final String defaultValue;
  private final int sqlType;
  private int flags;

  public ExtraColumn(String name, String attribute, String defaultValue, int sqlType) {
    this.name = name;
    this.attribute = attribute;
    this.defaultValue = defaultValue;
    this.sqlType = sqlType;
  }

  public String getName() { return name; }
  public String getAttribute() { return attribute; }
  public String getDefaultValue() { return defaultValue; }
  public int getSqlType() { return sqlType; }
  public int getFlags() { return flags; }
  /** Non-zero flags mark the column as extra information (listed only with IncludeExtraInfo). */
  public void setFlags(int flags) { this.flags = flags; }
}
