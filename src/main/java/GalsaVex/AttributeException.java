package GalsaVex;

/**
 * An error of the script engine: a code naming its source (such as "rsb:item") and a message.
 * Unchecked: callers (ExecContext.processFormatOptions, ...) read and write items without
 * declaring it.
 */
public class AttributeException extends RuntimeException {

  private String code;

  public AttributeException(String code, String message) {
    super(message);
    this.code = code;
  }

  public AttributeException(String code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
