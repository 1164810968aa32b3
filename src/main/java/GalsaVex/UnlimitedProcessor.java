package GalsaVex;

/** The processor of a connection with no query limit: it counts nothing and never refuses. */
class UnlimitedProcessor implements ApiCallLimiter {

  public void countQuery() {
  }

  public void checkLimit() {
  }
}
