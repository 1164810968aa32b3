package GalsaVex;

/** Turns DbError values into the exceptions the driver throws. */
public class DbErrors {

  private DbErrors() {
  }

  public static SqlAccessException create(DbError error) {
    return new SqlAccessException(error.getMessage(), error.getCode());
  }

  public static SqlAccessException wrap(DbError error) {
    return create(error);
  }
}
