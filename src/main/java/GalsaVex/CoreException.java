package GalsaVex;

/** An error of the driver's core, with a message or a cause. */
public class CoreException extends Exception {
  public CoreException(String message) {
    super(message);
  }

  public CoreException(Exception cause) {
    super(cause);
  }
}
