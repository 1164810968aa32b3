package GalsaVex;

/** The API-call limiter of a connection with no query limit: it counts nothing and never refuses. */
class UnlimitedApiCallLimiter implements ApiCallLimiter {

  public void countQuery() {
  }

  public void checkLimit() {
  }
}
