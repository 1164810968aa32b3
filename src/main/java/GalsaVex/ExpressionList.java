package GalsaVex;

import java.util.Arrays;
import java.util.List;

/** A parenthesised list of expressions: the right side of IN, or the bounds of BETWEEN. */
public class ExpressionList extends Expression {
  private Expression[] items;

  public ExpressionList(Expression[] items) {
    this.items = items;
  }

  public Expression[] getItems() {
    return items;
  }

  @Override
  public void getChildren(List<Expression> out) {
    out.addAll(Arrays.asList(items));
  }

  @Override
  protected void copyFrom(Expression source) {
    items = items.clone();
    for (int i = 0; i < items.length; i++) items[i] = copy(items[i]);
  }
}
