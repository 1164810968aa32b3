package GalsaVex;

/** The patterns date-time values are written with: date and time, date only, time only. */
public class DateFormat {
  public final String dateTimePattern;
  public final String datePattern;
  public final String timePattern;
  public final Object zone;

  public DateFormat(String dateTimePattern, String datePattern, String timePattern, Object zone) {
    this.dateTimePattern = dateTimePattern;
    this.datePattern = datePattern;
    this.timePattern = timePattern;
    this.zone = zone;
  }
}
