package GalsaVex;

import java.util.List;

/** left operator right: arithmetic (+ - * / \ Mod ^), text join (&amp;) and the logical AND / OR / XOR / EQV / IMP. */
public class BinaryExpression extends JoinCondition {
  protected Expression left;
  protected Expression right;
  protected String operator;
  private OperatorNode operatorNode;
  private ConstantValue constantValue;

  /** left op right for an arithmetic Operator (IndexOfRewriter). */
  public BinaryExpression(Operator operator, Expression left, Expression right) {
    this(left, operator.text, right);
  }

  public BinaryExpression(Expression left, String operator, Expression right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  protected BinaryExpression(String operator, Expression left, OperatorNode operatorNode) {
    this.operator = operator;
    this.left = left;
    this.operatorNode = operatorNode;
  }

  public Expression getLeft() {
    return left;
  }

  public Expression getRight() {
    return right;
  }

  public String getOperator() {
    return operator;
  }

  public OperatorNode getOperatorNode() {
    return operatorNode;
  }

  public JoinClause getConstant() {
    return null;
  }

  public boolean isLogical() {
    return false;
  }

  public String getConstantText() {
    return null;
  }

  public boolean isTrueIfEmpty() {
    return false;
  }

  @Override
  public ConstantValue getConstantValue() {
    return constantValue;
  }

  protected void setConstantValue(ConstantValue value) {
    constantValue = value;
  }

  @Override
  public boolean isConstant() {
    return constantValue != null;
  }

  /** Binds both operands. */
  public void bind(BindContext context) throws Exception {
    if (left instanceof BinaryExpression) ((BinaryExpression) left).bind(context);
    if (right instanceof BinaryExpression) ((BinaryExpression) right).bind(context);
  }

  protected ConstantValue combine(ConstantValue l, ConstantValue r) {
    return null;
  }

  protected ConstantValue merge(ConstantValue l, ConstantValue r) {
    return null;
  }

  @Override
  public ValueNode getValueNode() {
    return constantNode();
  }

  @Override
  public void getChildren(List<Expression> out) {
    if (left != null) out.add(left);
    if (right != null) out.add(right);
  }

  @Override
  protected void copyFrom(Expression source) {
    left = copy(left);
    right = copy(right);
  }

  @Override
  public Object eval(RowContext ctx) throws Exception {
    String op = operator.toUpperCase();
    Value l = SqlValue.toValue(left.eval(ctx));
    if (op.equals("AND") && !l.isNull() && !SqlValue.isTrue(l)) return Boolean.FALSE;
    if (op.equals("OR") && SqlValue.isTrue(l)) return Boolean.TRUE;
    Value r = SqlValue.toValue(right.eval(ctx));
    Key k = ctx;
    switch (op) {
      case "+": return SqlValue.fromValue(ExpressionOps.add(k, l, r));
      case "-": return SqlValue.fromValue(ExpressionOps.subtract(k, l, r));
      case "*": return SqlValue.fromValue(ExpressionOps.multiply(k, l, r));
      case "/": return SqlValue.fromValue(ExpressionOps.divide(k, l, r));
      case "\\": return SqlValue.fromValue(ExpressionOps.intDivide(k, l, r));
      case "MOD": return SqlValue.fromValue(ExpressionOps.modulo(k, l, r));
      case "^": return SqlValue.fromValue(ExpressionOps.power(k, l, r));
      case "&": return SqlValue.fromValue(ExpressionOps.concatenate(k, l, r));
      case "AND": return SqlValue.toBoolean(ExpressionOps.logicalAnd(k, l, r));
      case "OR": return SqlValue.toBoolean(ExpressionOps.logicalOr(k, l, r));
      case "XOR": return SqlValue.toBoolean(ExpressionOps.logicalXor(k, l, r));
      case "EQV": return SqlValue.toBoolean(ExpressionOps.booleanEquals(k, l, r));
      case "IMP": return SqlValue.toBoolean(ExpressionOps.logicalImplies(k, l, r));
      default: throw DbErrors.create(new DbError(ErrorCategory.SQL, "Unknown operator " + operator));
    }
  }
}
