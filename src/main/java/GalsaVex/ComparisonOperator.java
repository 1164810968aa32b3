package GalsaVex;

/** Operators of a Comparison. BETWEEN and IN take an ExpressionList (or a subquery) on the right. */
public enum ComparisonOperator {
  EQUAL("="), NOT_EQUAL("<>"), LESS("<"), GREATER(">"), LESS_EQUAL("<="), GREATER_EQUAL(">="),
  LIKE("LIKE"), NOT_LIKE("NOT LIKE"), IN("IN"), NOT_IN("NOT IN"), BETWEEN("BETWEEN"), NOT_BETWEEN("NOT BETWEEN"),
  IS("IS"), IS_NOT("IS NOT");

  public final String text;

  ComparisonOperator(String text) {
    this.text = text;
  }
}
