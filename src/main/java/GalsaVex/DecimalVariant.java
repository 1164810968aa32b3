package GalsaVex;

/** A Decimal / Currency Variant. */
public class DecimalVariant extends VariantBase {
  private final Decimal value;

  public DecimalVariant(Decimal value) {
    this.value = value;
  }

  @Override
  public ValueType getType() {
    return ValueType.DECIMAL;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  protected double number(Key context) {
    return value.doubleValue();
  }

  @Override
  public Decimal getDecimal(Key context) {
    return value;
  }

  @Override
  public String getString(Key context) {
    return value.toPlainString();
  }
}
