package GalsaVex;

import java.util.List;

/**
 * A function call: an Access function, a registered user function, an aggregate (COUNT, SUM, AVG,
 * MIN, MAX, FIRST, LAST, STDEV, STDEVP, VAR, VARP; COUNT(*) has a StarExpression argument) or CASE,
 * whose arguments are the operand (MissingValue marker: null), the WHEN / THEN pairs and the ELSE.
 */
public class CompoundExpression extends ColumnRef {
  private static final String AGGREGATES = ",COUNT,SUM,AVG,MIN,MAX,FIRST,LAST,STDEV,STDEVP,VAR,VARP,";
  /** Option of an aggregate written with DISTINCT before its argument: it takes each value once. */
  public static final int DISTINCT = 1;
  private NodeList<Expression> arguments;
  private ValueNode type;
  private int options;

  public CompoundExpression(String name, List<Expression> arguments) {
    super(name, null, false);
    this.arguments = arguments instanceof NodeList ? (NodeList<Expression>) arguments : new NodeList<Expression>(arguments);
  }

  public CompoundExpression(String name, ValueNode type, List<Expression> arguments) {
    this(name, arguments);
    this.type = type;
  }

  public CompoundExpression(String name, String alias, List<Expression> arguments, boolean hasAlias, int options) {
    this(name, arguments);
    this.alias = hasAlias ? alias : null;
    this.options = options;
  }

  public NodeList<Expression> getArguments() {
    return arguments;
  }

  public int getOptions() {
    return options;
  }

  @Override
  public ValueNode getType() {
    return type;
  }

  @Override
  public boolean isTyped() {
    return type != null;
  }

  @Override
  public boolean isAggregate() {
    return AGGREGATES.contains("," + name.toUpperCase() + ",");
  }

  @Override
  public ValueNode getValueNode() {
    return constantNode();
  }

  @Override
  public void getChildren(List<Expression> out) {
    for (Expression e : arguments) if (e != null) out.add(e);
  }

  @Override
  protected void copyFrom(Expression source) {
    super.copyFrom(source);
    NodeList<Expression> copy = new NodeList<Expression>();
    for (Expression e : arguments) copy.add(copy(e));
    arguments = copy;
  }

  @Override
  public Object eval(RowContext ctx) throws Exception {
    if (isAggregate()) return ctx.aggregate(this);
    String n = name.toUpperCase();
    if (n.equals("CASE")) {
      ColumnDescriptor def = new ColumnDescriptor(0, null, null, null, null, "CASE", "CASE", java.sql.Types.OTHER, 0, 0,
          0, 0, false, false, false, true, true, false, false, null, null, null);
      return new CaseEvaluator(this, ctx, FunctionRegistry.getInstance(), null).compute(null, def, false).toObject();
    }
    if (n.equals("IIF") && arguments.size() == 3) {
      return arguments.get(SqlValue.isTrue(SqlValue.toValue(arguments.get(0).eval(ctx))) ? 1 : 2).eval(ctx);
    }
    QuerySession session = ctx.getSession();
    Object niladic = arguments.isEmpty() && session != null ? session.getSpecialFunctions().get(n) : null;
    if (niladic != null) return niladic;
    Object[] args = new Object[arguments.size()];
    for (int i = 0; i < args.length; i++) args[i] = arguments.get(i).eval(ctx);
    return FunctionRegistry.getInstance().call(ctx, name, args);
  }
}
