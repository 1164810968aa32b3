package GalsaVex;

/** The kinds of saved query. */
final class QueryKinds {
  private QueryKinds() {
  }

  enum Kind { UNION }
}
