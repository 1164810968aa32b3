package GalsaVex;

/** A floating-point Variant (VBA Single / Double). */
public class DoubleVariant extends VariantBase {
  private final double value;

  public DoubleVariant(double value) {
    this.value = value;
  }

  @Override
  public ValueType getType() {
    return ValueType.DOUBLE;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public Double getDouble(Key context) {
    return value;
  }

  @Override
  public Decimal getDecimal(Key context) {
    return new Decimal(java.math.BigDecimal.valueOf(value).toString());
  }

  @Override
  public String getString(Key context) {
    return value == Math.rint(value) && Math.abs(value) < 1e15 ? String.valueOf((long) value) : String.valueOf(value);
  }
}
