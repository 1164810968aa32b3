package GalsaVex;

/** Runs a statement over user-defined views locally; no view provider exists in this driver, so it refuses. */
public class QueryBuilder {

  private Database session;
  private SqlCommand command;
  private int mode;

  public void setSession(Database session) {
    this.session = session;
  }

  public void setCommand(SqlCommand command) {
    this.command = command;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void build() throws Exception {
    throw new UnsupportedOperationException("Queries over user-defined views are not supported.");
  }

  public ExtendedResults execute(ParameterList params) throws Exception {
    throw new UnsupportedOperationException("Queries over user-defined views are not supported.");
  }
}
