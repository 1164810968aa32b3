package GalsaVex;

/** A text Variant; as a number or date it is read from its text. */
public class StringVariant extends VariantBase {
  private final String value;

  public StringVariant(String value) {
    this.value = value;
  }

  @Override
  public ValueType getType() {
    return ValueType.STRING;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public String getString(Key context) {
    return value;
  }

  @Override
  public Decimal getDecimal(Key context) throws Exception {
    String t = value.trim();
    try {
      if (Variants.HEX_PATTERN.matcher(t).matches()) return Variants.parseRadixLiteral(t, 16);
      if (Variants.OCTAL_PATTERN.matcher(t).matches()) return Variants.parseRadixLiteral(t, 8);
      return new Decimal(t);
    } catch (NumberFormatException e) {
      throw new ConversionException("'" + value + "' is not a number");
    }
  }

  @Override
  public boolean getBoolean(Key context) throws Exception {
    if (value.trim().equalsIgnoreCase("true")) return true;
    if (value.trim().equalsIgnoreCase("false")) return false;
    return super.getBoolean(context);
  }

  @Override
  public DateTimeValue getDocument(Key context) throws Exception {
    return DateTimeValue.parse(value);
  }
}
