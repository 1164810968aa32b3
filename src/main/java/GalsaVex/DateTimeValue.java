package GalsaVex;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * A date-time of an Access expression. Its serial number counts days since 1899-12-30 (the base
 * date, integerFormat); the fraction is the time of day (TIME_ZERO is midnight).
 */
public final class DateTimeValue implements Comparable<DateTimeValue> {
  public static final ColorValue integerFormat = ColorValue.fromRgb(1899, 12, 30);
  public static final LocalTime TIME_ZERO = LocalTime.MIDNIGHT;
  private static final LocalDate BASE = LocalDate.of(1899, 12, 30);
  private static final String[] DATE_PATTERNS = { "yyyy-M-d", "M/d/yyyy", "M/d/yy", "yyyy/M/d", "d-MMM-yyyy", "MMM d, yyyy", "MMMM d, yyyy", "d MMM yyyy" };
  private static final String[] TIME_PATTERNS = { "H:mm:ss.SSS", "H:mm:ss", "H:mm", "h:mm:ss a", "h:mm a", "h a" };

  private final LocalDateTime value;

  private DateTimeValue(LocalDateTime value) {
    this.value = value;
  }

  public static DateTimeValue of(LocalDateTime value) {
    return new DateTimeValue(value);
  }

  public static DateTimeValue create(ColorValue date, LocalTime time) {
    return new DateTimeValue(LocalDateTime.of(LocalDate.of(date.getRed(), date.getGreen(), date.getBlue()), time));
  }

  public static DateTimeValue fromMillis(long epochMillis) {
    return new DateTimeValue(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()).toLocalDateTime());
  }

  public static DateTimeValue fromDateTime(ColorData value) {
    return new DateTimeValue(value.getValue());
  }

  /** The date-time of an Access serial number. */
  public static DateTimeValue toDateTimeValue(double serial) {
    long days = (long) serial;
    double fraction = Math.abs(serial - days);
    long millis = Math.round(fraction * 86400000d);
    return new DateTimeValue(BASE.plusDays(days).atStartOfDay().plus(millis, ChronoUnit.MILLIS));
  }

  /** The date of an Access serial number. */
  public static ColorValue fromSerial(double serial) {
    return toDateTimeValue(serial).getDatePart();
  }

  /** Reads a date, a time or both: 2020-01-31, 1/31/2020, 31-Jan-2020, 13:45[:10], 1:45 PM, ISO 2020-01-31T13:45:10. */
  public static DateTimeValue parse(String text) throws ConversionException {
    String t = text == null ? "" : text.trim().replaceAll("(?<=\\d)T(?=\\d)", " ");
    LocalDate date = null;
    LocalTime time = LocalTime.MIDNIGHT;
    String rest = t;
    for (String p : DATE_PATTERNS) {
      for (int end = t.length(); end > 0 && date == null; end = t.lastIndexOf(' ', end - 1)) {
        try {
          date = LocalDate.parse(t.substring(0, end), formatter(p));
          rest = t.substring(end).trim();
        } catch (Exception e) {
          // try a shorter prefix
        }
      }
      if (date != null) break;
    }
    if (!rest.isEmpty()) {
      time = null;
      for (String p : TIME_PATTERNS) {
        try {
          time = LocalTime.parse(rest.toUpperCase(Locale.US), formatter(p));
          break;
        } catch (Exception e) {
          // next pattern
        }
      }
    }
    if (time == null || (date == null && rest.isEmpty())) throw new ConversionException("'" + text + "' is not a date");
    return new DateTimeValue(LocalDateTime.of(date == null ? BASE : date, time));
  }

  private static DateTimeFormatter formatter(String pattern) {
    return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern)
        .parseDefaulting(ChronoField.ERA, 1).toFormatter(Locale.US);
  }

  public double toSerial() {
    long days = ChronoUnit.DAYS.between(BASE, value.toLocalDate());
    double fraction = value.toLocalTime().toNanoOfDay() / 86400e9;
    return days >= 0 ? days + fraction : days - fraction;
  }

  public LocalDateTime toLocalDateTime() {
    return value;
  }

  public ColorData toDateTime() {
    return new ColorData(value);
  }

  public ColorValue getDatePart() {
    return ColorValue.fromRgb(value.getYear(), value.getMonthValue(), value.getDayOfMonth());
  }

  public LocalTime getTimePart() {
    return value.toLocalTime();
  }

  public int getYear() { return value.getYear(); }
  public int getDay() { return value.getDayOfMonth(); }
  public int getHour() { return value.getHour(); }
  public int getMinute() { return value.getMinute(); }
  public int getSecond() { return value.getSecond(); }

  /** Access's general format for the type: 1/31/2020, 1:45:10 PM or 1/31/2020 1:45:10 PM. */
  public String format(ValueType type) {
    String p = type == ValueType.DATE ? "M/d/yyyy" : type == ValueType.TIME ? "h:mm:ss a" : "M/d/yyyy h:mm:ss a";
    return value.format(DateTimeFormatter.ofPattern(p, Locale.US));
  }

  @Override
  public int compareTo(DateTimeValue o) {
    return value.compareTo(o.value);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof DateTimeValue && ((DateTimeValue) o).value.equals(value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String toString() {
    return value.toString();
  }
}
