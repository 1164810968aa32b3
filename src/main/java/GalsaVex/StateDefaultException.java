package GalsaVex;

/** An illegal state, reported with the default message. */
public class StateDefaultException extends CoreException {
  public StateDefaultException() {
    super("Illegal state.");
  }
}
