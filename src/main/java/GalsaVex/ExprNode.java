package GalsaVex;

/** A column reference in a bound query tree, with where it stands. */
public interface ExprNode extends QueryNode {

  Expression getExpression();

  TableName getTable();

  String getColumnName();

  boolean isInWindowFunction();

  boolean isInCondition();

  boolean isInJoinCondition();

  boolean isInGrouping();

  boolean isChecked();

  void setChecked(boolean checked);
}
