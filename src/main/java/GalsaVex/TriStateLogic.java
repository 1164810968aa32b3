package GalsaVex;

/** Three-valued AND / OR over folded constants. */
public final class TriStateLogic {
  public static final ConstantValue TRUE = new ConstantValue(Boolean.TRUE);
  public static final ConstantValue FALSE = new ConstantValue(Boolean.FALSE);
  public static final ConstantValue UNKNOWN = new ConstantValue(null);

  private TriStateLogic() {
  }

  public static ConstantValue and(ConstantValue l, ConstantValue r, BindContext context) {
    if (l == FALSE || r == FALSE) return FALSE;
    return l == TRUE && r == TRUE ? TRUE : UNKNOWN;
  }

  public static ConstantValue or(ConstantValue l, ConstantValue r, BindContext context) {
    if (l == TRUE || r == TRUE) return TRUE;
    return l == FALSE && r == FALSE ? FALSE : UNKNOWN;
  }
}
