package GalsaVex;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;

/** A time of day. */
public final class IntegerLiteral {
  public static final IntegerLiteral MIDNIGHT = new IntegerLiteral(LocalTime.MIDNIGHT);
  private final LocalTime value;

  IntegerLiteral(LocalTime value) {
    this.value = value;
  }

  /** The local time of day of an instant. */
  public static IntegerLiteral fromMillis(long epochMillis) {
    return new IntegerLiteral(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()).toLocalTime());
  }

  public LocalTime toLocalTime() {
    return value;
  }

  public long getMillisOfDay() {
    return value.toNanoOfDay() / 1000000L;
  }

  public IntegerLiteral addHours(int hours) {
    return new IntegerLiteral(value.plusHours(hours));
  }

  public IntegerLiteral addMinutes(int minutes) {
    return new IntegerLiteral(value.plusMinutes(minutes));
  }

  public IntegerLiteral addSeconds(int seconds) {
    return new IntegerLiteral(value.plusSeconds(seconds));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IntegerLiteral && ((IntegerLiteral) o).value.equals(value);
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
