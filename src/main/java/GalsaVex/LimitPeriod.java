package GalsaVex;

/** The period a query limit counts over. */
public enum LimitPeriod {
  DAY, WEEK_START_SUNDAY, WEEK_START_MONDAY, MONTH
}
