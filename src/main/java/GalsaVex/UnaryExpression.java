package GalsaVex;

import java.util.List;

/** NOT x, -x, +x and EXISTS (subquery). */
public class UnaryExpression extends JoinCondition {
  private final String operator;
  private Expression operand;

  public UnaryExpression(String operator, Expression operand) {
    this.operator = operator;
    this.operand = operand;
  }

  public String getOperator() {
    return operator;
  }

  public Expression getOperand() {
    return operand;
  }

  @Override
  public ValueNode getValueNode() {
    return constantNode();
  }

  @Override
  public void getChildren(List<Expression> out) {
    out.add(operand);
  }

  @Override
  protected void copyFrom(Expression source) {
    operand = copy(operand);
  }

  @Override
  public Object eval(RowContext ctx) throws Exception {
    if (operator.equalsIgnoreCase("EXISTS")) return !((DerivedTable) operand).rows(ctx).isEmpty();
    Value v = SqlValue.toValue(operand.eval(ctx));
    if (operator.equalsIgnoreCase("NOT")) return SqlValue.toBoolean(ExpressionOps.not(ctx, v));
    if (operator.equals("-")) return SqlValue.fromValue(ExpressionOps.negate(ctx, v));
    return SqlValue.fromValue(v);
  }
}
