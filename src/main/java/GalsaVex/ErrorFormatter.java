package GalsaVex;

/**
 * The text of an error for script messages.
 */
public class ErrorFormatter {

  public static String format(Throwable e) {
    return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
  }
}
