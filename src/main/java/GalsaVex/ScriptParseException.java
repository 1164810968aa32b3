package GalsaVex;

/** A script could not be parsed. */
public class ScriptParseException extends CoreException {
  public ScriptParseException(String message) {
    super(message);
  }

  public ScriptParseException(Exception cause) {
    super(cause);
  }
}
