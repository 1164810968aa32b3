package GalsaVex;

/** An authorization rule given as an expression; not part of this driver. */
public abstract class AccessRule {
  protected final String expression;

  protected AccessRule(String expression) {
    this.expression = expression;
  }

  public abstract Decision evaluate(AccessRequest request);

  @Override
  public abstract Object clone();

  public abstract void onEvent(AccessRequest request, Decision result);
}
