package GalsaVex;

import java.util.Locale;
import java.util.TimeZone;

/** How a column's values are written: format pattern, locale and time zone. */
public class ColumnOptions {
  public String format;
  public Locale locale = Locale.US;
  public TimeZone timeZone;
}
