package GalsaVex;

/** A connection to a provider that remembers its auto-commit mode. */
public abstract class BaseConnection {
  protected final Object provider;
  protected boolean autoCommit = true;

  protected BaseConnection(Object provider) {
    this.provider = provider;
  }

  public void setAutoCommit(boolean value) {
    autoCommit = value;
  }
}
