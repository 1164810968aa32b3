package GalsaVex;

import java.text.MessageFormat;

/** Fills {0}, {1}... in a log message. */
public class LogFormatter {

  public static String format(String pattern, Object[] args) {
    if (args == null || args.length == 0) return pattern;
    try {
      return MessageFormat.format(pattern.replace("'", "''"), args);
    } catch (IllegalArgumentException e) {
      return pattern;
    }
  }
}
