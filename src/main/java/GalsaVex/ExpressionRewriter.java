package GalsaVex;

/**
 * Rewrites the conditions of a command (WHERE, HAVING, JOIN ... ON) bottom-up: rewrite is called
 * for every condition node after its operands were rewritten.
 */
public abstract class ExpressionRewriter {

  /** Rewrites the operands of AND / OR / NOT nodes, then returns the node. */
  protected JoinCondition rewrite(JoinCondition expression) throws Exception {
    if (expression instanceof BinaryExpression) {
      BinaryExpression b = (BinaryExpression) expression;
      if (b.left instanceof JoinCondition) b.left = rewrite((JoinCondition) b.left);
      if (b.right instanceof JoinCondition) b.right = rewrite((JoinCondition) b.right);
    }
    return expression;
  }

  private Expression rewriteAny(Expression e) throws Exception {
    return e instanceof JoinCondition ? rewrite((JoinCondition) e) : e;
  }

  public void rewriteCommand(SqlCommand command) throws Exception {
    SqlStatement s = command.getStatement();
    if (s instanceof SelectStatement) {
      SelectStatement select = (SelectStatement) s;
      select.setWhere(rewriteAny(select.getWhere()));
      select.setHaving(rewriteAny(select.getHaving()));
      for (JoinClause j : select.getJoins()) {
        if (j.getCondition() != null) j.setCondition(rewrite(j.getCondition()));
      }
    } else if (s instanceof UpdateStatement) {
      ((UpdateStatement) s).setWhere(rewriteAny(s.getWhereClause()));
    } else if (s instanceof DeleteStatement) {
      ((DeleteStatement) s).setWhere(rewriteAny(s.getWhereClause()));
    }
  }
}
