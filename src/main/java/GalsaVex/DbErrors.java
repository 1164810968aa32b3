package GalsaVex;

/** Turns DbError values into the exceptions the driver throws. */
public class DbErrors {

  private DbErrors() {
  }

  public static SqlAccessException create(DbError error) {
    return new SqlAccessException(error.getMessage(), error.getCode());
  }

  /** An SQLException carrying the message of any throwable (SQL exceptions of the driver pass as they are). */
  public static SqlAccessException wrap(Throwable t) {
    return t instanceof SqlAccessException ? (SqlAccessException) t : create(new DbError(String.valueOf(t.getMessage() != null ? t.getMessage() : t)));
  }

  public static SqlAccessException wrap(DbError error) {
    return create(error);
  }

  /** The error's exception, caused by e. */
  public static SqlAccessException wrap(Exception e, DbError error) {
    SqlAccessException ex = create(error);
    ex.initCause(e);
    return ex;
  }

  /** An unchecked exception carrying e (e itself when it is unchecked already). */
  public static RuntimeException toRuntime(Exception e) {
    return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e.getMessage(), e);
  }
}
