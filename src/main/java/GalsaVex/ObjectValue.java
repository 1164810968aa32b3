package GalsaVex;

/** A value with the JDBC type it is meant as. */
public class ObjectValue extends SqlValue {
  private final Object value;
  private final int type;

  public ObjectValue(Object value, int type, Object options) {
    this.value = value;
    this.type = type;
  }

  @Override
  public Object toObject() {
    return value;
  }

  public int getType() {
    return type;
  }
}
