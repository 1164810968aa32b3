package GalsaVex;

/** column op value: a comparison whose left side is a column (what system tables can filter on). */
public class SimpleJoinCondition extends Comparison {

  public SimpleJoinCondition(ColumnName column, ComparisonOperator operator, Expression value) {
    super(column, operator, value);
  }

  public String getColumnName() {
    return ((ColumnName) getLeftOperand()).getName();
  }

  public Expression getOperand() {
    return getLeftOperand();
  }

  public ComparisonOperator getOperator() {
    return getComparisonOperator();
  }

  public Expression getExpression() {
    return getRightOperand();
  }
}
