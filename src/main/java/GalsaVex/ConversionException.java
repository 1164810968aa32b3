package GalsaVex;

/** A value could not be converted to the type an expression needs. */
public class ConversionException extends Exception {
  public ConversionException(String message) {
    super(message);
  }
}
