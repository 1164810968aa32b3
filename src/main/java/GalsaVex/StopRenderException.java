package GalsaVex;

/** Stops rendering a template quietly (rsb:break in a template). */
public class StopRenderException extends AttributeException {

  public StopRenderException(String code) {
    super(code, "Rendering was stopped.");
  }
}
