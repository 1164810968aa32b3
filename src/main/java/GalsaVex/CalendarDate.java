package GalsaVex;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** A calendar day (local time). */
class CalendarDate {

  private final Calendar calendar = Calendar.getInstance();

  private CalendarDate(Date date) {
    calendar.setTime(date);
  }

  static CalendarDate now() {
    return new CalendarDate(new Date());
  }

  static CalendarDate fromDate(Date date) {
    return new CalendarDate(date);
  }

  static CalendarDate parse(String text, String pattern) throws AttributeException {
    try {
      return new CalendarDate(new SimpleDateFormat(pattern).parse(text));
    } catch (Exception e) {
      throw new AttributeException("date", "'" + text + "' is not a date of the form " + pattern + ".");
    }
  }

  Date toDate() {
    return calendar.getTime();
  }

  int year() {
    return calendar.get(Calendar.YEAR);
  }

  int month() {
    return calendar.get(Calendar.MONTH) + 1;
  }

  int day() {
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  String format(String pattern) {
    return new SimpleDateFormat(pattern).format(calendar.getTime());
  }
}
