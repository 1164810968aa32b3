package GalsaVex;

/** The cursor a provider opens for a request. */
public class ExecutionPlan implements Cursor {
  private final Database database;
  private final ExecuteRequest request;

  public ExecutionPlan(Database database, ExecuteRequest request) {
    this.database = database;
    this.request = request;
  }

  public Database getDatabase() {
    return database;
  }

  @Override
  public ExecuteRequest getRequest() {
    return request;
  }

  @Override
  public void close() {
  }
}
