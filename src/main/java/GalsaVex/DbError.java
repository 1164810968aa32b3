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

  private final java.util.Map<String, String> attributes = new java.util.LinkedHashMap<>();

  /** Named details of the error, such as "http.status_code". */
  public java.util.Map<String, String> getAttributes() {
    return attributes;
  }

  @Override
  public String toString() {
    return message;
  }

  /** A builder holding the message of an exception. */
  public static Builder fromException(Exception e) {
    return new Builder().message(StringUtil.describe(e));
  }

  /** Builds a DbError step by step. */
  public static class Builder {
    private ErrorCategory category = ErrorCategory.CORE;
    private int code;
    private String message;
    private final java.util.Map<String, String> attributes = new java.util.LinkedHashMap<>();

    public Builder message(String message) {
      this.message = message;
      return this;
    }

    public Builder category(ErrorCategory category) {
      this.category = category;
      return this;
    }

    public Builder code(int code) {
      this.code = code;
      return this;
    }

    public Builder attribute(String name, String value) {
      attributes.put(name, value);
      return this;
    }

    /** Ends a run of attribute calls. */
    public Builder endAttributes() {
      return this;
    }

    public DbError build() {
      DbError e = new DbError(category, code, message);
      e.attributes.putAll(attributes);
      return e;
    }
  }
}
