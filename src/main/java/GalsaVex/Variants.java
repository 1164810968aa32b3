/*
 * Holds shared constant Values and factory methods that wrap Java values, Decimals and date/time
 * values into Value variants, plus patterns for recognising numeric literals. Booleans map to the
 * shared integer constants TRUE (-1) and FALSE (0). Date and time values become TypedVariants
 * whose ValueType typeOf picks. NullVariant backs the NULL constant.
 */
package GalsaVex;

import java.time.LocalTime;
import java.util.regex.Pattern;

public class Variants
{
  public static final Value NULL = new NullVariant();
  public static final Value TRUE = new IntegerVariant(-1);
  public static final Value FALSE = new IntegerVariant(0);
  public static final Value EMPTY = new StringVariant("");
  public static final Value FALSE_ALIAS = FALSE;
  public static final Value TRUE_ALIAS = TRUE;
  public static final Value ONE = new IntegerVariant(1);
  public static final Value ZERO_DOUBLE = new DoubleVariant(0.0D);

  /**
   * Octal and hex literals start with "&O" or "&H" in either case, such as "&o17" or "&H1F".
   * NUMBER_PATTERN matches forms like "-12", "3.", ".5" and "1e-3" at the start of a string.
   */
  static final Pattern OCTAL_PATTERN = Pattern.compile("^&[oO][0-7]+");
  static final Pattern HEX_PATTERN = Pattern.compile("^&[hH]\\p{XDigit}+");
  static final Pattern NUMBER_PATTERN = Pattern.compile("^[+-]?(([0-9]+[.]?[0-9]*)|([.][0-9]+))([eE][+-]?[0-9]+)?");
  static final Pattern WHITESPACE_PATTERN = Pattern.compile("[ \\t\\r\\n]+");

  public static Value fromBoolean(boolean value)
  {
    return value ? TRUE : FALSE;
  }

  public static Value fromString(String value)
  {
    return new StringVariant(value);
  }

  public static Value fromInt(int value)
  {
    return new IntegerVariant(value);
  }

  public static Value fromFloat(float value)
  {
    return new DoubleVariant(value);
  }

  public static Value fromDouble(double value)
  {
    return new DoubleVariant(value);
  }

  public static Value fromDoubleObject(Double value)
  {
    return new DoubleVariant(value);
  }

  public static Value fromDecimal(Decimal value)
  {
    return new DecimalVariant(normalize(value));
  }

  public static Value fromDate(ColorValue value)
      throws Exception
  {
    // A date gets a midnight time part; fromTime below pairs its time with the base date part
    // instead.
    return new TypedVariant(ValueType.DATE, DateTimeValue.create(value, DateTimeValue.TIME_ZERO));
  }

  public static Value fromTime(LocalTime literal)
      throws Exception
  {
    return new TypedVariant(ValueType.TIME, DateTimeValue.create(DateTimeValue.integerFormat, literal));
  }

  public static Value fromDateTime(DateTimeValue value)
      throws Exception
  {
    return new TypedVariant(typeOf(value), value);
  }

  static Value fromCheckedDouble(ValueType type, double value)
      throws Exception
  {
    // Doubles outside the valid date serial range stay plain double variants.
    return DateFunctions.isValidSerial(value) ? of(type, DateTimeValue.toDateTimeValue(value)) : fromDouble(value);
  }

  public static Value of(ValueType type, DateTimeValue value)
      throws Exception
  {
    return new TypedVariant(type, value);
  }

  public static ValueType typeOf(DateTimeValue value)
  {
    // These flags are true when the unit differs from the base date / midnight, so TIME means the
    // base date.
    boolean hasIntegerFormat = !DateTimeValue.integerFormat.equals(value.getDatePart());
    boolean hasDefaultFormat = !DateTimeValue.TIME_ZERO.equals(value.getTimePart());

    // A non-base date at midnight gives DATE, a non-base date at 10:30 gives DATE_TIME, and any
    // value on the base date gives TIME.
    return hasIntegerFormat ? hasDefaultFormat ? ValueType.DATE_TIME : ValueType.DATE : ValueType.TIME;
  }

  static Decimal normalize(Decimal value)
  {
    // A zero scale returns the value untouched, and any zero value returns the shared
    // Decimal.ZERO. Other values have trailing zeros stripped, and a negative scale left by
    // stripping is raised back to 0.
    if (value.getScale() == 0)
      return value;

    if (value.compareValue(Decimal.ZERO) == 0) {
      return Decimal.ZERO;
    }
    Decimal stripped = value.stripTrailingZeros();
    if (stripped.getScale() < 0)
      stripped = stripped.withScale(0);
    return stripped;
  }

  static Decimal parseRadixLiteral(String input, int radix)
  {
    // Skips the two-character prefix, so "&H1F" with radix 16 parses "1F".
    return new Decimal(input.substring(2), radix);
  }

  public static class NullVariant extends VariantBase
  {
    @Override
    public boolean isNull()
    {
      return true;
    }

    @Override
    public ValueType getType()
    {
      return ValueType.NULL;
    }

    @Override
    public Object getValue()
    {
      return null;
    }
  }
}
