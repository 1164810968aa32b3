package GalsaVex;

/** A value of an Access expression (a VBA Variant). */
public interface Value {

  boolean isNull() throws Exception;

  ValueType getType() throws Exception;

  Object getValue() throws Exception;

  String getString(Key context) throws Exception;

  Integer getInteger(Key context) throws Exception;

  Double getDouble(Key context) throws Exception;

  Decimal getDecimal(Key context) throws Exception;

  boolean getBoolean(Key context) throws Exception;

  /** The value as a date-time. */
  DateTimeValue getDocument(Key context) throws Exception;

  default boolean contains(Key name) throws Exception {
    return false;
  }

  default Value getChild(Key name) throws Exception {
    return null;
  }

  default int toInt(EvalContext context) throws Exception {
    return getInteger(context);
  }

  default Integer toInteger(EvalContext context) throws Exception {
    return getInteger(context);
  }

  default Double toDouble(EvalContext context) throws Exception {
    return getDouble(context);
  }

  default Decimal toDecimal(EvalContext context) throws Exception {
    return getDecimal(context);
  }

  default String toText(EvalContext context) throws Exception {
    return getString(context);
  }

  /** The value as a date, time or date-time value. */
  default Value toDateValue(EvalContext context) throws Exception {
    if (getType().isTemporal()) return this;
    DateTimeValue d = getDocument(context);
    return Variants.of(Variants.typeOf(d), d);
  }
}
