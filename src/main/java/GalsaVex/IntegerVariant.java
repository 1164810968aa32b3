package GalsaVex;

/** A whole-number Variant (VBA Integer / Long). */
public class IntegerVariant extends VariantBase {
  private final int value;

  public IntegerVariant(int value) {
    this.value = value;
  }

  @Override
  public ValueType getType() {
    return ValueType.INTEGER;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public Integer getInteger(Key context) {
    return value;
  }

  @Override
  public Double getDouble(Key context) {
    return (double) value;
  }

  @Override
  public Decimal getDecimal(Key context) {
    return new Decimal(value, 0);
  }
}
