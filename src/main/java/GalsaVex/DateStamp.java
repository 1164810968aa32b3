package GalsaVex;

/** A calendar date (month 1-12). */
public class DateStamp {
  public final int year;
  public final int month;
  public final int day;

  public DateStamp(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  @Override
  public String toString() {
    return String.format("%04d-%02d-%02d", year, month, day);
  }
}
