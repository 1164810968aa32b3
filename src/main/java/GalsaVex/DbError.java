package GalsaVex;

/** One error: its category, code and message. */
public class DbError {
  private final ErrorCategory category;
  private final int code;
  private final String message;

  public DbError(String message) {
    this(ErrorCategory.CORE, 0, message);
  }

  public DbError(ErrorCategory category, String message) {
    this(category, 0, message);
  }

  public DbError(ErrorCategory category, int code, String message) {
    this.category = category;
    this.code = code;
    this.message = message;
  }

  public ErrorCategory getCategory() {
    return category;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return message;
  }
}
