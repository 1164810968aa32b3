package GalsaVex;

import java.util.List;

/** A select-list item or an assigned value (INSERT / UPDATE) that wraps any expression. */
public class SelectItem extends ColumnRef {
  private Expression expression;

  public SelectItem(Expression expression) {
    this(expression, null);
  }

  public SelectItem(Expression expression, String alias) {
    super(expression instanceof ColumnRef ? ((ColumnRef) expression).getName() : null, alias, false);
    this.expression = expression;
  }

  @Override
  public Expression getExpression() {
    return expression;
  }

  @Override
  public ValueNode getValueNode() {
    return expression.getValueNode();
  }

  @Override
  public boolean isAggregate() {
    return expression instanceof ColumnRef && ((ColumnRef) expression).isAggregate();
  }

  @Override
  public void getChildren(List<Expression> out) {
    out.add(expression);
  }

  @Override
  protected void copyFrom(Expression source) {
    super.copyFrom(source);
    expression = copy(expression);
  }

  @Override
  public Object eval(RowContext ctx) throws Exception {
    return expression.eval(ctx);
  }
}
