package GalsaVex;

/** A date, time or date-time Variant; as a number it is the Access serial (days since 1899-12-30). */
public class TypedVariant extends VariantBase {
  private final ValueType type;
  private final DateTimeValue value;

  public TypedVariant(ValueType type, DateTimeValue value) {
    this.type = type;
    this.value = value;
  }

  @Override
  public ValueType getType() {
    return type;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  protected double number(Key context) {
    return value.toSerial();
  }

  @Override
  public Double getDouble(Key context) {
    return value.toSerial();
  }

  @Override
  public DateTimeValue getDocument(Key context) {
    return value;
  }

  @Override
  public String getString(Key context) {
    return value.format(type);
  }
}
