package GalsaVex;

/** An object was used in a state that does not allow it. */
public class WrongStateException extends CoreException {
  public WrongStateException() {
    super("Wrong state.");
  }
}
