package GalsaVex;

/** A value with the object that reads it and a type code. */
public class BaseValue {

  private final Object value;
  private final Object accessor;
  private int type;

  public BaseValue(Object value, Object accessor) {
    this.value = value;
    this.accessor = accessor;
  }

  public Object getValue() {
    return value;
  }

  public Object getAccessor() {
    return accessor;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
}
