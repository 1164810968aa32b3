package GalsaVex;

/** An argument that was left out (the absent operand of a searched CASE). */
public final class MissingValue extends SqlValue {
  public static final MissingValue INSTANCE = new MissingValue();

  private MissingValue() {
  }

  @Override
  public Object toObject() {
    return null;
  }
}
