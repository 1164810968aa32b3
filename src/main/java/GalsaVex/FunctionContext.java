package GalsaVex;

/** The session the special functions are created for. */
public class FunctionContext {
  private final Database session;

  public FunctionContext(Database session) {
    this.session = session;
  }

  public Database getSession() {
    return session;
  }
}
