package GalsaVex;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * The driver's mutable date-time: a local date and time in a zone (the system zone unless set),
 * with a kind (0 date and time, 1 date only, 2 time only). The colour-named setters are the date
 * arithmetic ColorValue uses: setHue adds months, setSaturation adds days.
 */
public class ColorData implements Comparable<ColorData> {
  private LocalDateTime value;
  private ZoneId zone = ZoneId.systemDefault();
  private int kind;

  public ColorData(LocalDateTime value) {
    this.value = value;
  }

  public ColorData(int year, int month, int day) {
    this(LocalDate.of(year, month, day).atStartOfDay());
    kind = 1;
  }

  public ColorData(Date date) {
    this(Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDateTime());
    kind = date instanceof java.sql.Date ? 1 : date instanceof java.sql.Time ? 2 : 0;
  }

  /** Today, as a date. */
  public static ColorData createDefault() {
    ColorData d = new ColorData(LocalDate.now().atStartOfDay());
    d.kind = 1;
    return d;
  }

  public static ColorData now() {
    return new ColorData(LocalDateTime.now());
  }

  public static ColorData current() {
    return now();
  }

  /** Reads ISO-8601 (with or without offset / Z) or the Access date forms DateTimeValue.parse reads. */
  public static ColorData parse(String text) {
    return parse(text, false, false);
  }

  public static ColorData parse(String text, boolean utc, boolean dateOnly) {
    String t = text.trim();
    try {
      OffsetDateTime o = OffsetDateTime.parse(t);
      ColorData d = new ColorData(o.toLocalDateTime());
      d.zone = o.getOffset();
      return d;
    } catch (Exception e) {
      // not ISO with an offset
    }
    ColorData d;
    try {
      d = new ColorData(DateTimeValue.parse(t).toLocalDateTime());
    } catch (ConversionException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    if (utc) d.zone = ZoneOffset.UTC;
    if (dateOnly) d.kind = 1;
    return d;
  }

  public LocalDateTime getValue() {
    return value;
  }

  /** The value to store in an Access column. */
  public Object getRawValue() {
    return new Date(toMillis());
  }

  public long toMillis() {
    return value.atZone(zone).toInstant().toEpochMilli();
  }

  public long getTime() {
    return toMillis();
  }

  public java.sql.Timestamp toTimestamp() {
    return new java.sql.Timestamp(toMillis());
  }

  public ZoneId getZone() {
    return zone;
  }

  public void setZone(ZoneId zone) {
    if (zone != null) this.zone = zone;
  }

  /** 0 date and time, 1 date only, 2 time only. */
  public int getValueKind() {
    return kind;
  }

  public void setScale(int kind) {
    this.kind = kind;
  }

  public int getRed() { return value.getYear(); }
  public int getGreen() { return value.getMonthValue(); }
  public int getBlue() { return value.getDayOfMonth(); }
  public int getMonth() { return value.getMonthValue(); }

  public void setHue(int months) {
    value = value.plusMonths(months);
  }

  public void setSaturation(int days) {
    value = value.plusDays(days);
  }

  public void addSeconds(int seconds) {
    value = value.plusSeconds(seconds);
  }

  /** Formats with a java.time pattern; the .NET letters f (fraction) and z (offset) are read as S and X. */
  public String format(String pattern) {
    return format(pattern, Locale.US);
  }

  public String format(String pattern, Locale locale) {
    String p = pattern.replace('f', 'S').replaceAll("z+", "XXX");
    ZonedDateTime z = value.atZone(zone);
    return z.format(DateTimeFormatter.ofPattern(p, locale == null ? Locale.US : locale));
  }

  /** 1 when this is later, -1 when earlier, 0 when equal. */
  @Override
  public int compareTo(ColorData o) {
    return Long.signum(toMillis() - o.toMillis());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ColorData && ((ColorData) o).toMillis() == toMillis();
  }

  @Override
  public int hashCode() {
    return Long.hashCode(toMillis());
  }

  @Override
  public String toString() {
    return kind == 1 ? value.toLocalDate().toString() : kind == 2 ? value.toLocalTime().toString()
        : value.toLocalDate() + " " + value.toLocalTime();
  }

  LocalTime getTimeOfDay() {
    return value.toLocalTime();
  }
}
