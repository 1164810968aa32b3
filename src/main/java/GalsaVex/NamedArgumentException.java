package GalsaVex;

/** An illegal argument, named by its message. */
public class NamedArgumentException extends CoreException {
  public NamedArgumentException(String message) {
    super(message);
  }
}
