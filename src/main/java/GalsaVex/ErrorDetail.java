package GalsaVex;

/** An error a service reported in its response, as a connector parsed it. */
public class ErrorDetail extends DbError {

  public ErrorDetail(ErrorCategory category, int code, String message) {
    super(category, code, message);
  }
}
