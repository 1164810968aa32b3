package GalsaVex;

/** TRUE and FALSE. */
public final class BooleanValue extends ObjectValue {
  public static final BooleanValue TRUE = new BooleanValue(Boolean.TRUE);
  public static final BooleanValue FALSE = new BooleanValue(Boolean.FALSE);

  private BooleanValue(Boolean value) {
    super(value, java.sql.Types.BOOLEAN, null);
  }
}
