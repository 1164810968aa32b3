package GalsaVex;

/** What binding an expression tree may consult: the session. */
public class BindContext {
  private final Database database;

  public BindContext(Database database) {
    this.database = database;
  }

  public Database getDatabase() {
    return database;
  }
}
