package GalsaVex;

/** An ORDER BY item. */
public class OrderItem implements Cloneable {
  private Expression expression;
  private final boolean descending;

  public OrderItem(Expression expression, boolean descending) {
    this.expression = expression;
    this.descending = descending;
  }

  public Expression getExpression() {
    return expression;
  }

  public boolean isDescending() {
    return descending;
  }

  @Override
  public Object clone() {
    return new OrderItem(Expression.copy(expression), descending);
  }
}
