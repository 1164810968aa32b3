package GalsaVex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The row an expression is evaluated for: its values and their RowDefinition, the rows of its
 * group (for aggregates), the statement's parameters and the context of the enclosing query.
 */
public class RowContext implements EvalContext {
  private final NativeStatement statement;
  private final ParameterList parameters;
  private final RowContext outer;
  final RowDefinition definition;
  Object[] row;
  List<Object[]> group;
  /** The running request (cancel and timeout), shared by the contexts of one statement. */
  ExecuteRequest request;
  /** The statement's QuerySession (set on the top context). */
  QuerySession session;
  private Random random;
  private Double lastRandom;

  public RowContext(NativeStatement statement, ParameterList parameters, RowContext outer, RowDefinition definition) {
    this.statement = statement;
    this.parameters = parameters;
    this.outer = outer;
    this.definition = definition;
  }

  public NativeStatement getStatement() {
    return statement;
  }

  public ParameterList getParameters() {
    return parameters;
  }

  public RowContext getOuter() {
    return outer;
  }

  public RowDefinition getDefinition() {
    return definition;
  }

  /** The QuerySession of the statement: its own, else the enclosing context's; null outside a statement. */
  public QuerySession getSession() {
    return session != null || outer == null ? session : outer.getSession();
  }

  public Object[] getRow() {
    return row;
  }

  /** The value of column [table.]name in this row or, failing that, in the enclosing query's row. */
  public Object getColumnValue(String table, String name) throws Exception {
    int i = definition.find(table, name);
    if (i == -2) throw DbErrors.create(new DbError(ErrorCategory.SQL, "The column name '" + name + "' is ambiguous; qualify it with its table."));
    if (i >= 0) return row[i];
    if (outer != null) return outer.getColumnValue(table, name);
    throw DbErrors.create(new DbError(ErrorCategory.SQL, "Column '" + (table == null ? "" : table + ".") + name + "' was not found."));
  }

  public Object getParameter(String name) throws Exception {
    NamedParameter p = parameters == null ? null : parameters.find(name);
    if (p == null) throw DbErrors.create(new DbError(ErrorCategory.SQL, "No value was given for parameter '" + name + "'."));
    return p.getValue();
  }

  /** An aggregate over the rows of the current group. */
  public Object aggregate(CompoundExpression f) throws Exception {
    if (group == null) {
      throw DbErrors.create(new DbError(ErrorCategory.SQL, "The aggregate function " + f.getName() + " cannot be used here."));
    }
    if (f.getOptions() == CompoundExpression.DISTINCT && f.getArguments().size() == 1) {
      RowContext c = forRow(row);
      c.group = new ArrayList<Object[]>();
      Set<Object> seen = new HashSet<Object>();
      for (Object[] r : group) if (seen.add(SqlValue.keyOf(f.getArguments().get(0).eval(forRow(r))))) c.group.add(r);
      return statement.aggregate(f, c);
    }
    return statement.aggregate(f, this);
  }

  /** The same evaluation for another row. */
  RowContext forRow(Object[] values) {
    RowContext c = new RowContext(statement, parameters, outer, definition);
    c.row = values;
    c.random = random;
    c.request = request;
    c.session = session;
    return c;
  }

  public RowContext getConverter() {
    return this;
  }

  public Object convert(Object value, int sqlType, int scale, Object options) throws Exception {
    return SqlValue.convert(value, sqlType);
  }

  @Override
  public long getCurrentTimeMillis() {
    return System.currentTimeMillis();
  }

  @Override
  public Double nextRandom(Integer seed) {
    if (random == null) random = new Random();
    if (seed != null && seed < 0) return new Random(seed).nextDouble();
    if (seed != null && seed == 0 && lastRandom != null) return lastRandom;
    lastRandom = random.nextDouble();
    return lastRandom;
  }

  @Override
  public Object getOptions() {
    return null;
  }
}
