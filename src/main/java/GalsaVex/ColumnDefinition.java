package GalsaVex;

/**
 * One column of CREATE TABLE / ALTER TABLE ADD: name, type name and size as written (COUNTER and
 * AUTOINCREMENT give type LONG with extra "AUTOINCREMENT"), NULL / NOT NULL, PRIMARY KEY, UNIQUE,
 * DEFAULT.
 */
public class ColumnDefinition implements Cloneable {
  public String name;
  public String typeName;
  public String size;
  public String scale;
  public String extra;
  public boolean nullable = true;
  public boolean primaryKey;
  public boolean unique;
  public String defaultValue;
  public int dataType;
  public Object value;
  /** IDENTITY text of a destination dialect's column (QuotedSqlDialect). */
  public String identity;

  public ColumnDefinition(String name, String typeName) {
    this.name = name;
    this.typeName = typeName;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
