package GalsaVex;

import java.time.LocalDateTime;
import java.util.TimeZone;

/** Converts local date-times to timestamps of a time zone. */
public final class DateConverter {
  private DateConverter() {
  }

  /** The instant the local date-time names in the zone (the system zone when null). */
  public static java.sql.Timestamp convert(LocalDateTime value, TimeZone zone) {
    return new java.sql.Timestamp(value.atZone((zone == null ? TimeZone.getDefault() : zone).toZoneId()).toInstant().toEpochMilli());
  }
}
