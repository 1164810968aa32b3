package GalsaVex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * left op right for =, &lt;&gt;, &lt;, &gt;, &lt;=, &gt;=, [NOT] LIKE (Access wildcards * ? # [list] [!list]),
 * [NOT] IN (list or subquery), [NOT] BETWEEN (an ExpressionList of two bounds) and IS [NOT] NULL.
 */
public class Comparison extends JoinCondition {
  /** A condition no row meets. */
  public static final Comparison ALWAYS_FALSE = new Comparison(new PlaceholderExpression(LiteralType.NUMBER, "1"),
      ComparisonOperator.EQUAL, new PlaceholderExpression(LiteralType.NUMBER, "0"));

  private Expression left;
  private final ComparisonOperator operator;
  private Expression right;
  private Pattern pattern;
  private String patternText;

  /** With the operator's text as first written; the text is written from the operator here (MergeStatement). */
  public Comparison(Expression left, ComparisonOperator operator, String operatorText, Expression right) {
    this(left, operator, right);
  }

  public Comparison(Expression left, ComparisonOperator operator, Expression right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public Expression getLeftOperand() {
    return left;
  }

  public Expression getRightOperand() {
    return right;
  }

  public ComparisonOperator getComparisonOperator() {
    return operator;
  }

  @Override
  public void getChildren(List<Expression> out) {
    out.add(left);
    if (right != null) out.add(right);
  }

  @Override
  protected void copyFrom(Expression source) {
    left = copy(left);
    right = copy(right);
  }

  @Override
  public Object eval(RowContext ctx) throws Exception {
    Value l = SqlValue.toValue(left.eval(ctx));
    switch (operator) {
      case IS: return l.isNull();
      case IS_NOT: return !l.isNull();
      case IN: case NOT_IN: {
        List<Value> list = new ArrayList<Value>();
        if (right instanceof DerivedTable) {
          for (Object[] row : ((DerivedTable) right).rows(ctx)) list.add(SqlValue.toValue(row[0]));
        } else {
          for (Expression e : ((ExpressionList) right).getItems()) list.add(SqlValue.toValue(e.eval(ctx)));
        }
        Value[] values = list.toArray(new Value[0]);
        return SqlValue.toBoolean(operator == ComparisonOperator.IN ? ExpressionOps.inList(ctx, l, values)
            : ExpressionOps.notInList(ctx, l, values));
      }
      case BETWEEN: case NOT_BETWEEN: {
        Expression[] b = ((ExpressionList) right).getItems();
        Value lo = SqlValue.toValue(b[0].eval(ctx)), hi = SqlValue.toValue(b[1].eval(ctx));
        return SqlValue.toBoolean(operator == ComparisonOperator.BETWEEN ? ExpressionOps.between(ctx, l, lo, hi)
            : ExpressionOps.notBetween(ctx, l, lo, hi));
      }
      default:
    }
    Value r = SqlValue.toValue(right.eval(ctx));
    switch (operator) {
      case EQUAL: return SqlValue.toBoolean(ExpressionOps.equalTo(ctx, l, r));
      case NOT_EQUAL: return SqlValue.toBoolean(ExpressionOps.notEqualTo(ctx, l, r));
      case LESS: return SqlValue.toBoolean(ExpressionOps.lessThan(ctx, l, r));
      case GREATER: return SqlValue.toBoolean(ExpressionOps.greaterThan(ctx, l, r));
      case LESS_EQUAL: return SqlValue.toBoolean(ExpressionOps.lessOrEqual(ctx, l, r));
      case GREATER_EQUAL: return SqlValue.toBoolean(ExpressionOps.greaterOrEqual(ctx, l, r));
      default:
        if (r.isNull()) return null;
        Pattern p = likePattern(r.getString(ctx));
        return SqlValue.toBoolean(operator == ComparisonOperator.LIKE ? ExpressionOps.matchesPattern(ctx, l, p)
            : ExpressionOps.notMatchesPattern(ctx, l, p));
    }
  }

  /** Translates an Access Like pattern: * any text, ? one character, # one digit, [a-c] / [!a-c] lists. */
  private Pattern likePattern(String like) {
    if (pattern != null && like.equals(patternText)) return pattern;
    StringBuilder rx = new StringBuilder();
    for (int i = 0; i < like.length(); i++) {
      char c = like.charAt(i);
      if (c == '*') rx.append(".*");
      else if (c == '?') rx.append('.');
      else if (c == '#') rx.append("\\d");
      else if (c == '[' && like.indexOf(']', i + 1) > i) {
        int end = like.indexOf(']', i + 1);
        String set = like.substring(i + 1, end);
        boolean not = set.startsWith("!") && set.length() > 1;
        set = not ? set.substring(1) : set;
        if (!set.isEmpty()) rx.append(not ? "[^" : "[").append(set.replace("\\", "\\\\").replace("[", "\\[")
            .replace("^", "\\^").replace("&", "\\&")).append(']');
        i = end;
      } else rx.append(Pattern.quote(String.valueOf(c)));
    }
    patternText = like;
    pattern = Pattern.compile(rx.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    return pattern;
  }
}
