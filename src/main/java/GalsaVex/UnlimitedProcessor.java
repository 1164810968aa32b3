package GalsaVex;

/** The processor of a connection with no query limit: it counts nothing and never refuses. */
class UnlimitedProcessor implements Processor {

  public void countQuery() {
  }

  public void checkLimit() {
  }
}
