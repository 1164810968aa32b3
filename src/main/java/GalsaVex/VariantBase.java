package GalsaVex;

/** Base of the Variant values: numbers, text and dates convert to each other as VBA does. */
public abstract class VariantBase implements Value {

  @Override
  public boolean isNull() {
    return false;
  }

  /** This value as a double, for the number conversions. */
  protected double number(Key context) throws Exception {
    return getDouble(context);
  }

  @Override
  public String getString(Key context) throws Exception {
    Object v = getValue();
    return v == null ? null : v.toString();
  }

  @Override
  public Integer getInteger(Key context) throws Exception {
    if (isNull()) return null;
    return (int) Math.rint(number(context));
  }

  @Override
  public Double getDouble(Key context) throws Exception {
    if (isNull()) return null;
    return getDecimal(context).doubleValue();
  }

  @Override
  public Decimal getDecimal(Key context) throws Exception {
    if (isNull()) return null;
    return new Decimal(number(context));
  }

  @Override
  public boolean getBoolean(Key context) throws Exception {
    return number(context) != 0;
  }

  @Override
  public DateTimeValue getDocument(Key context) throws Exception {
    if (isNull()) return null;
    return DateTimeValue.toDateTimeValue(number(context));
  }

  @Override
  public String toString() {
    try {
      return getString(null);
    } catch (Exception e) {
      return String.valueOf(e);
    }
  }
}
