package GalsaVex;

/** A statement parameter: "?i" for the i-th ?, else its @name. */
public class NamedParameter {
  private final String name;
  private Object value;
  private int sqlType;

  public NamedParameter(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public NamedParameter(String name, Object value, int sqlType) {
    this(name, value);
    this.sqlType = sqlType;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public int getSqlType() {
    return sqlType;
  }

  /** 0: an input value. This driver's parameters are all input values (CallableResults). */
  public int getDirection() {
    return 0;
  }
}
