package GalsaVex;

/** The state of a provider statement: initialized, open or disposed. */
public class StatementHandle {
  private final Object statement;
  private final Object provider;
  private boolean initialized, open, disposed;

  public StatementHandle(Object statement, Object provider) {
    this.statement = statement;
    this.provider = provider;
  }

  public void initialize() throws FileException {
    disposed = false;
  }

  public void setInitialized(boolean value) {
    initialized = value;
  }

  public void setOpen(boolean value) {
    open = value;
  }

  public void dispose() {
    disposed = true;
    open = false;
    initialized = false;
  }
}
