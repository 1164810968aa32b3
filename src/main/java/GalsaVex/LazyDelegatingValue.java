/*
 * Defers building a Value until one of its methods is first called, then forwards that call and
 * all later ones to the delegate it built. Subclasses supply createDelegate, and the result is
 * cached in delegate.
 */
package GalsaVex;

public abstract class LazyDelegatingValue implements Value {
  private Value delegate;
  
  protected LazyDelegatingValue() {}
  
  /**
   * If createDelegate throws or returns null, delegate stays null and the next call tries creation
   * again.
   */
  private Value getDelegate() throws Exception {
    if (this.delegate == null) {
      this.delegate = createDelegate();
    }
    return this.delegate;
  }

  @Override
  public boolean isNull() throws Exception {
    // isNull goes through getType, so checking for null also builds the delegate.
    return (getType() == ValueType.NULL);
  }

  @Override
  public ValueType getType() throws Exception {
    return getDelegate().getType();
  }

  @Override
  public Object getValue() throws Exception {
    return getDelegate().getValue();
  }

  @Override
  public boolean contains(Key name) throws Exception {
    return getDelegate().contains(name);
  }

  @Override
  public String getString(Key name) throws Exception {
    return getDelegate().getString(name);
  }

  @Override
  public DateTimeValue getDocument(Key name) throws Exception {
    return getDelegate().getDocument(name);
  }

  @Override
  public Value getChild(Key name) throws Exception {
    return getDelegate().getChild(name);
  }

  @Override
  public Integer getInteger(Key name) throws Exception {
    return getDelegate().getInteger(name);
  }

  @Override
  public Double getDouble(Key name) throws Exception {
    return getDelegate().getDouble(name);
  }

  @Override
  public Decimal getDecimal(Key name) throws Exception {
    return getDelegate().getDecimal(name);
  }

  
  protected abstract Value createDelegate() throws Exception;
}
