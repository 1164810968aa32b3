package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/**
 * A failed storage or authentication request: the driver's error code, the service's status code
 * (such as "404") and the errors the service reported.
 */
public class AuthException extends AttributeException {

  private final List<DbError> errors = new ArrayList<>();
  private final int errorCode;
  private final String statusCode;

  public AuthException(String message, List<DbError> errors) {
    this(0, null, message, null);
    if (errors != null) {
      this.errors.addAll(errors);
    }
  }

  public AuthException(int errorCode, String statusCode, String message, Throwable cause) {
    super("storage", message, cause);
    this.errorCode = errorCode;
    this.statusCode = statusCode;
  }

  public List<DbError> getErrors() {
    return errors;
  }

  public int getErrorCode() {
    return errorCode;
  }

  /** The service's status code, such as "404"; null when the service gave none. */
  public String getStatusCode() {
    return statusCode;
  }

  /** The failure this one reports, if any. */
  public Throwable getInnerError() {
    return getCause();
  }
}
