package GalsaVex;

/** An APICallLimit setting: a number of queries per period, for the connections it names. */
class ApiCallLimitSetting {

  private final int limit;
  private final LimitPeriod period;
  private final String resource;

  ApiCallLimitSetting(int limit, LimitPeriod period, String resource) {
    this.limit = limit;
    this.period = period;
    this.resource = resource;
  }

  int getLimit() {
    return limit;
  }

  LimitPeriod getPeriod() {
    return period;
  }

  /** Whether the limit counts the connection's queries: it names no resource, or the connection's. */
  boolean isEnabledFor(Database context) {
    return resource == null || resource.equalsIgnoreCase(context.getRequestResource());
  }
}
