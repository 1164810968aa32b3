package GalsaVex;

/** An error of a bundled file component (archives). */
public class ComponentException extends RuntimeException {

  private final int code;

  public ComponentException(int code, String message) {
    super(message);
    this.code = code;
  }

  public ComponentException(Exception cause) {
    super(cause.getMessage(), cause);
    this.code = 0;
  }

  public int getCode() {
    return code;
  }
}
