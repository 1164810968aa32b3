package GalsaVex;

import java.util.List;

/** A node of a parsed SQL expression. eval gives its value for the row in the context. */
public abstract class Expression implements Cloneable {

  /** The constant value of a literal; null for other expressions. */
  public ValueNode getValueNode() {
    return hasFormat() ? getFormat() : null;
  }

  /** The value of an expression with no columns, parameters or subqueries, as a node; else null. */
  protected ValueNode constantNode() {
    for (Expression e : ExpressionUtil.findAll(this, Expression.class)) {
      if (e instanceof ColumnRef && !(e instanceof CompoundExpression) || ExpressionUtil.isLiteral(e) || e instanceof DerivedTable
          || e instanceof CompoundExpression && ((CompoundExpression) e).isAggregate()) return null;
    }
    try {
      return SqlValue.toNode(eval(new RowContext(null, null, null, new RowDefinition())));
    } catch (Exception e) {
      return null;
    }
  }

  public ValueNode getFormat() {
    return null;
  }

  public boolean hasFormat() {
    return false;
  }

  public ValueNode getType() {
    return getValueNode();
  }

  public boolean isConstant() {
    return false;
  }

  /** The value folded at bind time, or null. */
  public ConstantValue getConstantValue() {
    return null;
  }

  /** The direct sub-expressions. */
  public void getChildren(List<Expression> out) {
  }

  public Object eval(RowContext ctx) throws Exception {
    throw DbErrors.create(new DbError(ErrorCategory.SQL, "Expression cannot be evaluated: " + SqlFormatter.instance().format(this)));
  }

  @Override
  public Object clone() {
    try {
      Expression e = (Expression) super.clone();
      e.copyFrom(this);
      return e;
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /** Deep-copies the children of source into this node. */
  protected void copyFrom(Expression source) {
  }

  static Expression copy(Expression e) {
    return e == null ? null : (Expression) e.clone();
  }

  @Override
  public String toString() {
    return SqlFormatter.instance().format(this);
  }

  /** Parameter values are read when the expression runs, so binding sets nothing (MergeStatement). */
  public void bind(ParameterProvider provider) throws Exception {
  }
}
