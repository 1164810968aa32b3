package GalsaVex;

/**
 * Wraps a ParameterSource as a value that can not be further evaluated.
 */
public final class ValueWrapper extends FunctionInvocation
{
  /**
   * The wrapped source is returned as is and is never evaluated.
   */
  private final ParameterSource wrappedSource;

  public ValueWrapper(final ParameterSource value)
  {
    this.wrappedSource = value;
  }

  public ParameterSource getSource()
  {
    return this.wrappedSource;
  }

  /**
   * No state beyond the wrapped source exists, and clone copies that directly.
   */
  @Override
  protected void copyTo(final FunctionInvocation target)
  {
    // nothing to copy
  }

  @Override
  public boolean canEvaluate()
  {
    // return false, values can not be further evaluated.
    return false;
  }

  @Override
  public ValueNode getValueNode()
  {
    // A wrapped value exposes no value node, matching canEvaluate returning false.
    return ValueNode.none();
  }

  @Override
  public Object clone()
  {
    // The wrapped source is cloned too, so the copy does not share it.
    return new ValueWrapper((ParameterSource) this.wrappedSource.clone());
  }
}
