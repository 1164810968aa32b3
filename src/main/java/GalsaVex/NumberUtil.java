package GalsaVex;

/** Number parsing of the storage settings. */
public final class NumberUtil {

  private NumberUtil() {
  }

  /** The number of the text; a text that is not a number is a configuration error. */
  public static double parse(String text) {
    try {
      return Double.parseDouble(text.trim());
    } catch (RuntimeException e) {
      throw ErrorFactory.configurationError("'" + text + "' is not a number.");
    }
  }
}
