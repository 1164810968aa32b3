package GalsaVex;

/** A date, time or date-time Variant; as a number it is the Access serial (days since 1899-12-30). */
public class TypedVariant extends VariantBase {
  private final ValueType type;
  private final DecimalValue value;

  public TypedVariant(ValueType type, DecimalValue value) {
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
  public DecimalValue getDocument(Key context) {
    return value;
  }

  @Override
  public String getString(Key context) {
    return value.format(type);
  }
}
