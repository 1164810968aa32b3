package GalsaVex;

/** An illegal state, with no detail. */
public class StateNoDetailException extends CoreException {
  public StateNoDetailException() {
    super("Illegal state.");
  }
}
