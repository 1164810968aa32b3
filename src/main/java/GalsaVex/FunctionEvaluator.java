package GalsaVex;

import java.util.List;

/** Evaluates one call of a function whose arguments it evaluates itself (CASE). */
public abstract class FunctionEvaluator {
  private final CompoundExpression expression;
  private final RowContext row;
  private final String name;
  private final FunctionRegistry functions;

  protected FunctionEvaluator(CompoundExpression expression, RowContext row, String name, FunctionRegistry functions,
      TableTransaction transaction) {
    this.expression = expression;
    this.row = row;
    this.name = name;
    this.functions = functions;
  }

  protected List getArguments() {
    return expression.getArguments();
  }

  public String getName() {
    return name;
  }

  protected FunctionRegistry getFunctions() {
    return functions;
  }

  /** The value of an argument; a left-out argument (null) gives MissingValue. */
  protected SqlValue evaluate(Expression argument, RowDefinition rowdef, boolean check) throws Exception {
    if (argument == null) return MissingValue.INSTANCE;
    Object v = argument.eval(row);
    return v instanceof Boolean ? ((Boolean) v ? BooleanValue.TRUE : BooleanValue.FALSE) : new ObjectValue(v, SqlValue.typeOf(v), null);
  }

  protected EvalContext getContext() {
    return row;
  }

  protected RowContext getSession() {
    return row;
  }

  protected abstract SqlValue compute(RowDefinition rowdef, ColumnDescriptor def, boolean check) throws Exception;
}
