package GalsaVex;

/** Text pieces of SQL written from saved queries. */
final class Sql {
  private Sql() {
  }

  /** Put between the clauses of written SQL. */
  static final String SEPARATOR = System.lineSeparator();
}
