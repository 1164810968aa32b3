package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/** A failed authentication with the errors the service reported. */
public class AuthException extends Exception {

  private final List<DbError> errors = new ArrayList<>();

  public AuthException(String message, List<DbError> errors) {
    super(message);
    if (errors != null) {
      this.errors.addAll(errors);
    }
  }

  public List<DbError> getErrors() {
    return errors;
  }
}
