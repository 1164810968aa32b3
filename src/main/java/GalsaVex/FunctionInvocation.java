package GalsaVex;

/** An expression node that copies its own state into clones (copyTo) and may refuse evaluation. */
public abstract class FunctionInvocation extends Expression {

  /** Copies this node's state into target, a new node of the same class. */
  protected abstract void copyTo(FunctionInvocation target);

  public boolean canEvaluate() {
    return true;
  }
}
