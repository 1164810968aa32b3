package GalsaVex;

/** The types of Access expression values. */
public enum ValueType {
  NULL, STRING, DATE, TIME, DATE_TIME, INTEGER, DOUBLE, DECIMAL;

  public boolean isText() {
    return this == STRING;
  }

  public boolean isTemporal() {
    return this == DATE || this == TIME || this == DATE_TIME;
  }

  public boolean isNumeric() {
    return this == INTEGER || this == DOUBLE || this == DECIMAL;
  }

  public boolean isIntegral() {
    return this == INTEGER;
  }

  public boolean isExact() {
    return this == INTEGER || this == DECIMAL;
  }

  /** The number type values of this type compute as: DOUBLE for dates, times and text. */
  public ValueType numericType() {
    return isNumeric() ? this : DOUBLE;
  }

  public ValueType inexactType() {
    return this == INTEGER ? DOUBLE : this;
  }

  /** Orders the number types INTEGER &lt; DOUBLE &lt; DECIMAL. */
  public int compareRank(ValueType other) {
    return Integer.compare(rank(), other.rank());
  }

  private int rank() {
    return this == INTEGER ? 1 : this == DOUBLE ? 2 : this == DECIMAL ? 3 : 0;
  }
}
