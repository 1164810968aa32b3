package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/** Collects parse errors instead of letting SqlCommand.parse throw them. */
public class ParserErrorListener {
  private final List<Exception> errors = new ArrayList<Exception>();

  public void onError(Exception error) {
    errors.add(error);
  }

  public List<Exception> getErrors() {
    return errors;
  }
}
