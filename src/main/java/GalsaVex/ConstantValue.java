package GalsaVex;

/** A truth value folded at bind time: TRUE, FALSE or UNKNOWN (null). */
public final class ConstantValue {
  private final Boolean value;

  ConstantValue(Boolean value) {
    this.value = value;
  }

  public Boolean getValue() {
    return value;
  }

  @Override
  public String toString() {
    return value == null ? "UNKNOWN" : value.toString().toUpperCase();
  }
}
