package GalsaVex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The SQL engine: the root of the provider chain. A SELECT is run here over whole tables read from
 * the system tables (Table.open) or the parent (SELECT * FROM [t]): joins, WHERE, GROUP BY / HAVING
 * with aggregates, the select list, DISTINCT, ORDER BY, TOP and MaxRows. Other statements pass to
 * the parent.
 */
public class NativeStatement implements ProviderContext, ContextWrapper {
  static final String ROW = "_!row!_";
  private final Database database;
  private final ProviderContext parent;

  public NativeStatement(Database database, ProviderContext parent) {
    this.database = database;
    this.parent = parent;
  }

  @Override
  public Database getDatabase() {
    return database;
  }

  @Override
  public Database getConnection() {
    return database;
  }

  @Override
  public Database getContext() {
    return database;
  }

  @Override
  public ProviderContext getParent() {
    return parent;
  }

  @Override
  public Cursor openCursor(ExecuteRequest request) throws Exception {
    return new ExecutionPlan(database, request);
  }

  @Override
  public ExtendedResults execute(Cursor cursor, ParameterList args, int reuseThreshold) throws Exception {
    ExecuteRequest request = cursor.getRequest();
    SqlCommand cmd = request.getCommand();
    if (cmd.error != null) throw cmd.error;
    SqlStatement s = cmd.getStatement();
    if (s instanceof SelectStatement) {
      new ViewSubstitutingProcessor().processCommand(cmd);
      new InExpressionOptimizer().rewriteCommand(cmd);
      RowContext top = new RowContext(this, args, null, new RowDefinition());
      top.request = request;
      top.session = new QuerySession(database, s, null);
      Result r = select((SelectStatement) s, args, top);
      int max = request.getMaxRows();
      if (max > 0 && r.rows.size() > max) r.rows.subList(max, r.rows.size()).clear();
      return r;
    }
    if (s instanceof InsertStatement) completeInsert((InsertStatement) s);
    return parent.execute(parent.openCursor(request), args, reuseThreshold);
  }

  /** INSERT without a column list: the table's columns, in order. */
  private void completeInsert(InsertStatement s) throws Exception {
    if (!s.getColumns().isEmpty()) return;
    ColumnInfo[] columns = parent.getColumns(null, null, s.getTableName().getName(), null);
    if (columns == null) return;
    for (ColumnInfo c : columns) s.getColumns().add(new ColumnName(null, c.getName()));
    int values = s.getFilter() == null ? s.getItems().size() : -1;
    if (values >= 0 && values != columns.length) {
      throw DbErrors.create(new DbError(ErrorCategory.SQL, "INSERT INTO " + s.getTableName().getName() + " gives " + values
          + " values but the table has " + columns.length + " columns."));
    }
  }

  // ---- SELECT ----

  /** Runs a query for the row of outer (the enclosing query, or the top context). */
  Result select(SelectStatement s, ParameterList params, RowContext outer) throws Exception {
    ExecuteRequest request = outer.request;
    if (s.isDistinctRowMarker()) AccessProxyConnection.rewriteDistinct(s, null);
    Relation from = s.getTableName() == null ? single() : from(s, params, outer);
    RowContext ctx = new RowContext(this, params, outer, from.def);
    ctx.request = request;
    List<Object[]> rows = new ArrayList<Object[]>();
    for (Object[] row : from.rows) {
      checkCancelled(request);
      ctx.row = row;
      if (s.getWhere() != null && !SqlValue.isTrue(SqlValue.toValue(s.getWhere().eval(ctx)))) continue;
      if (s.getJoinCondition() != null && !SqlValue.isTrue(SqlValue.toValue(s.getJoinCondition().eval(ctx)))) continue;
      if (s.getSource() != null && s.getSource().rows(ctx).isEmpty()) continue;
      rows.add(row);
    }
    checkCancelled(request);

    List<ColumnRef> items = expandItems(s, from.def);
    boolean grouped = !s.getGroupBy().isEmpty() || s.getHaving() != null || hasAggregate(items);
    // One entry per output row: the context its items, ORDER BY and HAVING are evaluated in.
    List<RowContext> sources = new ArrayList<RowContext>();
    if (grouped) {
      checkGrouping(s, items, from.def, ctx.getSession());
      LinkedHashMap<List<Object>, List<Object[]>> groups = new LinkedHashMap<List<Object>, List<Object[]>>();
      for (Object[] row : rows) {
        ctx.row = row;
        List<Object> key = new ArrayList<Object>();
        for (Expression g : s.getGroupBy()) key.add(SqlValue.keyOf(g.eval(ctx)));
        groups.computeIfAbsent(key, k -> new ArrayList<Object[]>()).add(row);
      }
      if (groups.isEmpty() && s.getGroupBy().isEmpty()) groups.put(new ArrayList<Object>(), new ArrayList<Object[]>());
      for (List<Object[]> g : groups.values()) {
        RowContext c = ctx.forRow(g.isEmpty() ? new Object[from.def.size()] : g.get(0));
        c.group = g;
        if (s.getHaving() != null && !SqlValue.isTrue(SqlValue.toValue(s.getHaving().eval(c)))) continue;
        sources.add(c);
      }
    } else {
      for (Object[] row : rows) sources.add(ctx.forRow(row));
    }

    Result result = new Result();
    List<Object[]> out = new ArrayList<Object[]>();
    for (RowContext c : sources) {
      checkCancelled(request);
      Object[] values = new Object[items.size()];
      for (int i = 0; i < values.length; i++) values[i] = items.get(i).eval(c);
      out.add(values);
    }
    describe(result, items, from.def, out);

    if (!s.getOrderBy().isEmpty()) {
      final List<Object[]> keys = new ArrayList<Object[]>();
      for (int i = 0; i < out.size(); i++) keys.add(sortKeys(s, items, result, sources.get(i), out.get(i)));
      Integer[] order = new Integer[out.size()];
      for (int i = 0; i < order.length; i++) order[i] = i;
      final SelectStatement q = s;
      final Exception[] failure = new Exception[1];
      java.util.Arrays.sort(order, (a, b) -> {
        try {
          return compareKeys(q, keys.get(a), keys.get(b));
        } catch (Exception e) {
          failure[0] = e;
          return 0;
        }
      });
      if (failure[0] != null) throw failure[0];
      List<Object[]> sorted = new ArrayList<Object[]>(), sortedKeys = new ArrayList<Object[]>();
      for (Integer i : order) {
        sorted.add(out.get(i));
        sortedKeys.add(keys.get(i));
      }
      out = sorted;
      keys.clear();
      keys.addAll(sortedKeys);
      out = distinctAndTop(s, out, keys, ctx);
    } else {
      out = distinctAndTop(s, out, null, ctx);
    }
    result.rows = out;
    return result;
  }

  /** A FROM-less SELECT works on one empty row. */
  private static Relation single() {
    Relation r = new Relation(new RowDefinition());
    r.rows.add(new Object[0]);
    return r;
  }

  private List<Object[]> distinctAndTop(SelectStatement s, List<Object[]> out, List<Object[]> keys, RowContext ctx) throws Exception {
    if (s.isDistinct()) {
      HashSet<List<Object>> seen = new HashSet<List<Object>>();
      List<Object[]> kept = new ArrayList<Object[]>(), keptKeys = new ArrayList<Object[]>();
      for (int i = 0; i < out.size(); i++) {
        List<Object> key = new ArrayList<Object>();
        for (Object v : out.get(i)) key.add(SqlValue.keyOf(v));
        if (seen.add(key)) {
          kept.add(out.get(i));
          if (keys != null) keptKeys.add(keys.get(i));
        }
      }
      out = kept;
      keys = keys == null ? null : keptKeys;
    }
    if (s.getTop() != null) {
      double n = SqlValue.toValue(s.getTop().eval(ctx)).getDouble(null);
      int count = (int) (s.isTopPercent() ? Math.ceil(out.size() * n / 100d) : n);
      if (count < out.size()) {
        int end = Math.max(0, count);
        // Access keeps the rows that tie with the last one in the ORDER BY order.
        while (keys != null && end > 0 && end < out.size() && compareKeys(s, keys.get(end - 1), keys.get(end)) == 0) end++;
        out = new ArrayList<Object[]>(out.subList(0, end));
      }
    }
    return out;
  }

  private Object[] sortKeys(SelectStatement s, List<ColumnRef> items, Result result, RowContext c, Object[] values) throws Exception {
    Object[] keys = new Object[s.getOrderBy().size()];
    for (int k = 0; k < keys.length; k++) {
      Expression e = s.getOrderBy().get(k).getExpression();
      int i = outputIndex(e, items, result, c.definition);
      keys[k] = i >= 0 ? values[i] : e.eval(c);
    }
    return keys;
  }

  /** The select item an ORDER BY expression names: a position, an output name the rows lack, or the same text. */
  private static int outputIndex(Expression e, List<ColumnRef> items, Result result, RowDefinition def) {
    ValueNode v = e.getValueNode();
    if (e instanceof PlaceholderExpression && !ExpressionUtil.isLiteral(e) && v != null && v.getValueType() == LiteralType.NUMBER) {
      int pos = (int) Double.parseDouble(v.getString(""));
      if (pos >= 1 && pos <= items.size()) return pos - 1;
    }
    if (e instanceof ColumnName && ((ColumnName) e).getTableName() == null && def.find(null, ((ColumnName) e).getName()) == -1) {
      for (int i = 0; i < result.columns.size(); i++) {
        if (result.columns.get(i).getLabel().equalsIgnoreCase(((ColumnName) e).getName())) return i;
      }
    }
    String text = SqlFormatter.instance().format(e);
    for (int i = 0; i < items.size(); i++) {
      Expression item = items.get(i).getExpression();
      if (!(item instanceof ColumnName) && text.equalsIgnoreCase(SqlFormatter.instance().format(item))) return i;
    }
    return -1;
  }

  private static int compareKeys(SelectStatement s, Object[] a, Object[] b) throws Exception {
    for (int k = 0; k < a.length; k++) {
      int c = SqlValue.compare(a[k], b[k]);
      if (c != 0) return s.getOrderBy().get(k).isDescending() ? -c : c;
    }
    return 0;
  }

  /** The select list with * and t.* replaced by the columns. */
  private static List<ColumnRef> expandItems(SelectStatement s, RowDefinition def) throws Exception {
    List<ColumnRef> items = new ArrayList<ColumnRef>();
    for (ColumnRef c : s.getItems()) {
      if (!(c instanceof StarExpression)) {
        items.add(c);
        continue;
      }
      String table = c.getTableName() == null ? null : c.getTableName().getName();
      if (table != null && !def.hasTable(table)) {
        throw DbErrors.create(new DbError(ErrorCategory.SQL, "Table '" + table + "' of " + table + ".* is not in the FROM clause."));
      }
      for (int i = 0; i < def.size(); i++) {
        String name = def.getColumn(i).getName();
        if (ROW.equalsIgnoreCase(name) || (table != null && !table.equalsIgnoreCase(def.getTable(i)))) continue;
        String t = def.getTable(i);
        items.add(new ColumnName(t == null ? null : new TableName(null, null, t, null), name));
      }
    }
    return items;
  }

  /** True when the items hold an aggregate of their own query; a subquery's aggregates are its own. */
  private static boolean hasAggregate(List<? extends Expression> items) {
    for (Expression e : items) {
      if (e == null || e instanceof DerivedTable) continue;
      if (e instanceof CompoundExpression && ((CompoundExpression) e).isAggregate()) return true;
      List<Expression> children = new ArrayList<Expression>();
      e.getChildren(children);
      if (hasAggregate(children)) return true;
    }
    return false;
  }

  /** Refuses, through ClauseValidator, a column of the select list, HAVING or ORDER BY that is neither grouped nor aggregated. */
  private static void checkGrouping(SelectStatement s, List<ColumnRef> items, RowDefinition def, QuerySession session) throws Exception {
    HashSet<String> grouped = new HashSet<String>();
    List<ExprNode> keys = new ArrayList<ExprNode>(), select = new ArrayList<ExprNode>();
    for (Expression g : s.getGroupBy()) {
      grouped.add(SqlFormatter.instance().format(g).toLowerCase());
      ColumnUse key = g instanceof ColumnName ? ColumnUse.of((ColumnName) g, def, g) : null;
      if (key != null) keys.add(key);
    }
    HashMap<ClauseType, List<Object>> clauses = new HashMap<ClauseType, List<Object>>();
    session.setScope(new ClauseScope() {
      public List<Object> getResultClauses() { return null; }
      public List<Object> getClauses(ClauseType type) { return clauses.get(type); }
      public Hashtable getJoinConditions() { return null; }
    });
    ClauseValidator validator = new ClauseValidator(session);
    validator.collectExcluded(keys);
    List<QueryNode> having = new ArrayList<QueryNode>(), order = new ArrayList<QueryNode>();
    for (ColumnRef item : items) uses(item.getExpression(), item, ClauseType.Grouping, grouped, def, clauses, select);
    uses(s.getHaving(), s.getHaving(), ClauseType.Having, grouped, def, clauses, having);
    for (OrderItem o : s.getOrderBy()) uses(o.getExpression(), o, ClauseType.OrderBy, grouped, def, clauses, order);
    if (!select.isEmpty()) validator.register(select.get(0), select);
    validator.validate(having, order);
  }

  /** The columns of the query's tables that e uses outside aggregates and grouped expressions, for the clause. */
  private static void uses(Expression e, Object clause, ClauseType type, HashSet<String> grouped, RowDefinition def,
      HashMap<ClauseType, List<Object>> clauses, List<? super ColumnUse> found) {
    if (e == null || e instanceof DerivedTable || grouped.contains(SqlFormatter.instance().format(e).toLowerCase())) return;
    if (e instanceof CompoundExpression && ((CompoundExpression) e).isAggregate()) return;
    ColumnUse use = e instanceof ColumnName ? ColumnUse.of((ColumnName) e, def, clause) : null;
    if (use != null) {
      found.add(use);
      clauses.computeIfAbsent(type, k -> new ArrayList<Object>()).add(clause);
    }
    List<Expression> children = new ArrayList<Expression>();
    e.getChildren(children);
    for (Expression child : children) uses(child, clause, type, grouped, def, clauses, found);
  }

  /** A column of a grouped query as ClauseValidator sees it: the table alias and column it names, in one clause. */
  private static final class ColumnUse implements ExprNode {
    private final ColumnName column;
    private final TableName table;
    private final String name;
    private final Object clause;

    private ColumnUse(ColumnName column, TableName table, String name, Object clause) {
      this.column = column;
      this.table = table;
      this.name = name;
      this.clause = clause;
    }

    static ColumnUse of(ColumnName c, RowDefinition def, Object clause) {
      int i = find(c, def);
      return i < 0 ? null : new ColumnUse(c, new TableName(null, null, def.getTable(i), null), def.getColumn(i).getName(), clause);
    }

    public boolean appearsIn(List<?> list) {
      for (Object o : list == null ? Collections.emptyList() : list) if (o == clause) return true;
      return false;
    }

    public Expression getExpression() { return column; }
    public TableName getTable() { return table; }
    public String getColumnName() { return name; }
    public QueryNode getParent() { return null; }
    public List<SourceProvider> getSources() { return null; }
    public boolean isInWindowFunction() { return false; }
    public boolean isInCondition() { return false; }
    public boolean isInJoinCondition() { return false; }
    public boolean isInGrouping() { return true; }
    public boolean isChecked() { return false; }
    public void setChecked(boolean checked) { }
  }

  /** Computes an aggregate over the rows of ctx's group. */
  Object aggregate(CompoundExpression f, RowContext ctx) throws Exception {
    String name = f.getName().toUpperCase();
    List<Expression> args = f.getArguments();
    if (args.size() != 1) throw DbErrors.create(new DbError(ErrorCategory.SQL, name + " takes one argument."));
    Expression arg = args.get(0);
    if (arg instanceof StarExpression) {
      if (!name.equals("COUNT")) throw DbErrors.create(new DbError(ErrorCategory.SQL, name + "(*) is not allowed; only Count(*)."));
      return ctx.group.size();
    }
    List<Object> values = new ArrayList<Object>();
    for (Object[] row : ctx.group) {
      Object v = arg.eval(ctx.forRow(row));
      if (v != null || name.equals("FIRST") || name.equals("LAST")) values.add(v);
    }
    switch (name) {
      case "COUNT": return values.size();
      case "FIRST": return values.isEmpty() ? null : values.get(0);
      case "LAST": return values.isEmpty() ? null : values.get(values.size() - 1);
      case "MIN": case "MAX": {
        Object best = null;
        for (Object v : values) {
          int c = best == null ? 0 : SqlValue.compare(v, best);
          if (best == null || (name.equals("MIN") ? c < 0 : c > 0)) best = v;
        }
        return best;
      }
      default:
    }
    if (values.isEmpty()) return null;
    Value sum = SqlValue.toValue(0);
    for (Object v : values) sum = ExpressionOps.add(ctx, sum, SqlValue.toValue(v instanceof Boolean ? ((Boolean) v ? -1 : 0) : v));
    if (name.equals("SUM")) return SqlValue.fromValue(sum);
    double mean = sum.getDouble(ctx) / values.size();
    if (name.equals("AVG")) return mean;
    double squares = 0;
    for (Object v : values) squares += Math.pow(SqlValue.toValue(v).getDouble(ctx) - mean, 2);
    boolean population = name.endsWith("P");
    if (!population && values.size() < 2) return null;
    double variance = squares / (population ? values.size() : values.size() - 1);
    return name.startsWith("VAR") ? variance : Math.sqrt(variance);
  }

  // ---- FROM ----

  /** The rows of a query's FROM clause: its tables joined left to right. */
  private Relation from(SelectStatement s, ParameterList params, RowContext outer) throws Exception {
    boolean wantsRow = false;
    for (Expression e : ExpressionUtil.findAll(s, ColumnName.class)) wantsRow |= ROW.equalsIgnoreCase(((ColumnName) e).getName());
    TableName t = s.getTableName();
    Relation rel = table(t, s, params, outer, wantsRow);
    for (; t.getJoin() != null; t = t.getJoin().getTable()) {
      JoinClause j = t.getJoin();
      rel = join(rel, table(j.getTable(), null, params, outer, wantsRow), j, params, outer);
    }
    return rel;
  }

  /** One table: a derived table, a system table, or the parent's rows. */
  private Relation table(TableName t, SelectStatement single, ParameterList params, RowContext outer, boolean wantsRow) throws Exception {
    String alias = t.getAlias();
    if (t.getSource() instanceof SelectStatement) {
      Result r = select((SelectStatement) t.getSource(), params, outer);
      Relation rel = new Relation(new RowDefinition());
      for (ColumnInfo c : r.columns) rel.def.add(alias, renamed(c, c.getLabel()));
      rel.rows.addAll(r.rows);
      return rel;
    }
    checkCancelled(outer.request);
    ExtendedResults results = Table.open(this, t.getName(), single != null && !single.getTableName().hasJoin() ? single : null, params);
    if (results == null) {
      String sql = "SELECT *" + (wantsRow ? ", [" + ROW + "]" : "") + " FROM " + SqlFormatter.quote(t.getName());
      ExecuteRequest request = new ExecuteRequest(SqlCommand.parse(sql), 1);
      results = parent.execute(parent.openCursor(request), params, 0);
    }
    // A schema the session's schema source lists (QuerySession's schema lookup) names the table's columns.
    QuerySession session = outer.getSession();
    String schema = session.getSchemaLookup().find(t.getSchema(), session.getCollator());
    Relation rel = new Relation(new RowDefinition());
    try {
      ColumnInfo[] columns = results.getColumnMetadata();
      for (ColumnInfo c : columns) rel.def.add(alias, schema == null ? c : renamed(c, c.getName(), c.getOrdinal(), schema));
      int n = 0;
      while (results.next()) {
        if ((++n & 255) == 0) checkCancelled(outer.request);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < row.length; i++) row[i] = results.getColumnValue(i);
        rel.rows.add(row);
      }
    } finally {
      results.close();
    }
    return rel;
  }

  /** Joins through FilteredJoinStep, whose row filter is the ON condition, over the hash candidates or every right row. */
  private Relation join(Relation left, Relation right, JoinClause j, ParameterList params, RowContext outer) throws Exception {
    Relation rel = new Relation(new RowDefinition());
    rel.def.addAll(left.def);
    rel.def.addAll(right.def);
    RowContext ctx = new RowContext(this, params, outer, rel.def);
    ctx.request = outer.request;
    JoinType type = j.getType();
    int lw = left.def.size(), rw = right.def.size();
    FilteredJoinStep step = new FilteredJoinStep(new JoinEvaluator() {
      public Row join(Row l, Row r) { return new JoinedRow(combine(((JoinedRow) l).values, ((JoinedRow) r).values)); }
      public JoinType getJoinType() { return type; }
      public Row createEmptyRow() { return new JoinedRow(new Object[rw]); }
    });
    step.setListener(row -> {
      ctx.row = ((JoinedRow) row).values;
      boolean on = j.getCondition() == null || SqlValue.isTrue(SqlValue.toValue(j.getCondition().eval(ctx)));
      return on ? FilterResult.ACCEPT : FilterResult.REJECT;
    });
    List<Row> joined = new ArrayList<Row>();
    boolean[] rightMatched = new boolean[right.rows.size()];
    int[] sides = equiColumns(j.getCondition(), left.def, right.def);
    HashMap<Object, List<Integer>> hash = hashKeys(sides, right);
    int n = 0;
    for (Object[] l : left.rows) {
      JoinedRow lr = new JoinedRow(l);
      boolean matched = false;
      List<Integer> candidates;
      if (hash != null) {
        Object k = SqlValue.keyOf(l[sides[0]]);
        candidates = k == null ? Collections.<Integer>emptyList() : hash.getOrDefault(k, Collections.<Integer>emptyList());
      } else {
        candidates = null;
      }
      int count = candidates == null ? right.rows.size() : candidates.size();
      for (int x = 0; x < count; x++) {
        if ((++n & 1023) == 0) checkCancelled(outer.request);
        int ri = candidates == null ? x : candidates.get(x);
        if (step.matchRow(lr, new JoinedRow(right.rows.get(ri)), joined)) matched = rightMatched[ri] = true;
      }
      // A semi join keeps one row per matched left row; an outer join keeps the unmatched ones.
      if (type == JoinType.LEFT_SEMI ? matched : !matched && (type == JoinType.LEFT || type == JoinType.FULL)) {
        joined.clear();
        joined.add(new JoinedRow(combine(l, ((JoinedRow) step.emptyRow(lr)).values)));
      }
      for (Row r : joined) rel.rows.add(((JoinedRow) r).values);
      joined.clear();
    }
    if (type == JoinType.RIGHT || type == JoinType.FULL) {
      for (int ri = 0; ri < rightMatched.length; ri++) {
        if (!rightMatched[ri]) rel.rows.add(combine(new Object[lw], right.rows.get(ri)));
      }
    }
    return rel;
  }

  /** For an ON condition with a column = column test between the two sides, the right rows by that key. */
  private static HashMap<Object, List<Integer>> hashKeys(int[] sides, Relation right) throws Exception {
    if (sides == null) return null;
    HashMap<Object, List<Integer>> hash = new HashMap<Object, List<Integer>>();
    for (int i = 0; i < right.rows.size(); i++) {
      Object k = SqlValue.keyOf(right.rows.get(i)[sides[1]]);
      if (k != null) hash.computeIfAbsent(k, x -> new ArrayList<Integer>()).add(i);
    }
    return hash;
  }

  /** {left index, right index} of the first column = column conjunct joining the two sides, or null. */
  private static int[] equiColumns(Expression on, RowDefinition left, RowDefinition right) {
    if (on instanceof LogicalExpression && ((LogicalExpression) on).getLogicalOperator() == LogicalOperator.And) {
      int[] s = equiColumns(((LogicalExpression) on).getLeft(), left, right);
      return s != null ? s : equiColumns(((LogicalExpression) on).getRight(), left, right);
    }
    if (!(on instanceof Comparison) || ((Comparison) on).getComparisonOperator() != ComparisonOperator.EQUAL) return null;
    Expression a = ((Comparison) on).getLeftOperand(), b = ((Comparison) on).getRightOperand();
    if (!(a instanceof ColumnName) || !(b instanceof ColumnName)) return null;
    int la = find((ColumnName) a, left), ra = find((ColumnName) a, right);
    int lb = find((ColumnName) b, left), rb = find((ColumnName) b, right);
    if (la >= 0 && ra == -1 && rb >= 0 && lb == -1) return new int[] { la, rb };
    if (lb >= 0 && rb == -1 && ra >= 0 && la == -1) return new int[] { lb, ra };
    return null;
  }

  private static int find(ColumnName c, RowDefinition def) {
    return def.find(c.getTableName() == null ? null : c.getTableName().getName(), c.getName());
  }

  private static Object[] combine(Object[] a, Object[] b) {
    Object[] row = new Object[a.length + b.length];
    System.arraycopy(a, 0, row, 0, a.length);
    System.arraycopy(b, 0, row, a.length, b.length);
    return row;
  }

  private static void checkCancelled(ExecuteRequest request) throws QueryCancelledException {
    if (request != null) request.checkCancelled();
  }

  // ---- result columns ----

  private static void describe(Result result, List<ColumnRef> items, RowDefinition def, List<Object[]> rows) {
    int expr = 1000;
    for (int i = 0; i < items.size(); i++) {
      ColumnRef item = items.get(i);
      Expression e = item.getExpression();
      String label = item.getAlias();
      if (e instanceof ColumnName) {
        ColumnName c = (ColumnName) e;
        int at = def.find(c.getTableName() == null ? null : c.getTableName().getName(), c.getName());
        if (at >= 0) {
          result.columns.add(renamed(def.getColumn(at), label != null ? label : def.getColumn(at).getName(), i, def.getColumn(at).getSchemaName()));
          continue;
        }
      }
      if (label == null) label = "Expr" + (expr++);
      int type = java.sql.Types.VARCHAR;
      for (Object[] row : rows) {
        if (row[i] != null) {
          type = SqlValue.typeOf(row[i] instanceof ColorData ? new java.util.Date() : row[i]);
          break;
        }
      }
      String typeName = type == java.sql.Types.OTHER ? "OTHER" : java.sql.JDBCType.valueOf(type).getName();
      int size = type == java.sql.Types.VARCHAR ? 255 : type == java.sql.Types.INTEGER ? 10 : type == java.sql.Types.DOUBLE ? 15 : 0;
      result.columns.add(new ColumnDescriptor(i, null, null, null, typeName, label, label, type, 0, size, size, 0,
          false, false, false, true, true, false, false, null, null, null));
    }
  }

  private static ColumnInfo renamed(ColumnInfo c, String label) {
    return renamed(c, label, c.getOrdinal(), c.getSchemaName());
  }

  private static ColumnInfo renamed(ColumnInfo c, String label, int ordinal, String schema) {
    return new ColumnDescriptor(ordinal, c.getCatalogName(), schema, c.getTableName(), c.getTypeName(), label, label,
        c.getSqlType(), 0, c.getLength(), c.getPrecision(), c.getScale(), c.isAutoIncrement(), c.isCaseSensitive(),
        c.isCurrency(), c.isNullable(), c.isReadOnly(), c.isPrimaryKey(), c.isGenerated(), c.getRemarks(),
        c.getDefaultValue(), c.getExtensions());
  }

  /** An engine row (values in RowDefinition order) carried through FilteredJoinStep. */
  private static final class JoinedRow extends Row {
    final Object[] values;

    JoinedRow(Object[] values) {
      this.values = values;
    }
  }

  /** Rows with their columns. */
  static class Relation {
    final RowDefinition def;
    final List<Object[]> rows = new ArrayList<Object[]>();

    Relation(RowDefinition def) {
      this.def = def;
    }
  }

  /** The rows of a query, as the results a statement returns. */
  static class Result implements ExtendedResults {
    final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    List<Object[]> rows = new ArrayList<Object[]>();
    private int position = -1;

    List<Object[]> getRows() {
      return rows;
    }

    @Override
    public void setObserver(Observer observer) {
    }

    @Override
    public boolean isBeforeFirst() {
      if (position >= 0) position--;
      return position >= 0 && position < rows.size();
    }

    @Override
    public boolean next() {
      if (position < rows.size()) position++;
      return position < rows.size();
    }

    /** A negative offset rewinds to before the first row; a positive one moves forward. */
    @Override
    public boolean moveRelative(int offset) {
      position = offset < 0 ? -1 : Math.min(rows.size(), position + offset);
      return position >= 0 && position < rows.size();
    }

    @Override
    public void close() {
    }

    @Override
    public ColumnInfo[] getColumnMetadata() {
      return columns.toArray(new ColumnInfo[0]);
    }

    @Override
    public Object getColumnValue(int ordinal) throws Exception {
      if (position < 0 || position >= rows.size()) throw DbErrors.create(new DbError(ErrorCategory.SQL, "No current row."));
      Object v = rows.get(position)[ordinal];
      return v instanceof ColorData ? ((ColorData) v).toTimestamp() : v;
    }

    @Override
    public Object getTypedValue(int ordinal, int dataType) throws Exception {
      return SqlValue.convert(getColumnValue(ordinal), dataType);
    }

    @Override
    public int getColumnCount() {
      return columns.size();
    }

    @Override
    public int getRowCount() {
      return rows.size();
    }
  }

  // ---- the rest of ProviderContext goes to the parent ----

  @Override public boolean isReadOnly() throws Exception { return parent.isReadOnly(); }
  @Override public void setAutoCommit(boolean autoCommit) throws Exception { parent.setAutoCommit(autoCommit); }
  @Override public void beginTransaction() throws Exception { parent.beginTransaction(); }
  @Override public void commitTransaction() throws Exception { parent.commitTransaction(); }
  @Override public void rollbackTransaction() throws Exception { parent.rollbackTransaction(); }
  @Override public void setTimeout(int timeout) throws Exception { parent.setTimeout(timeout); }
  @Override public void flush() throws Exception { parent.flush(); }
  @Override public CatalogInfo[] getCatalogs() throws Exception { return parent.getCatalogs(); }
  @Override public SchemaInfo[] getSchemas(String catalog) throws Exception { return parent.getSchemas(catalog); }

  @Override
  public TableInfo[] getTables(String qualifier, String owner, String name, String[] types) throws Exception {
    return parent.getTables(qualifier, owner, name, types);
  }

  @Override
  public ColumnInfo[] getColumns(String qualifier, String owner, String table, String column) throws Exception {
    return parent.getColumns(qualifier, owner, table, column);
  }

  @Override
  public KeyInfo[] getPrimaryKeys(String qualifier, String owner, String table) throws Exception {
    return parent.getPrimaryKeys(qualifier, owner, table);
  }

  @Override
  public IndexColumnInfo[] getForeignKeys(String qualifier, String owner, String table, int foreign) throws Exception {
    return parent.getForeignKeys(qualifier, owner, table, foreign);
  }

  @Override
  public IndexInfo[] getIndexes(String qualifier, String owner, String table) throws Exception {
    return parent.getIndexes(qualifier, owner, table);
  }

  @Override
  public ProcedureInfo[] getProcedures(String qualifier, String owner, String procedure) throws Exception {
    return parent.getProcedures(qualifier, owner, procedure);
  }

  @Override
  public ParameterInfo[] getProcedureParameters(String qualifier, String owner, String procedure) throws Exception {
    return parent.getProcedureParameters(qualifier, owner, procedure);
  }

  @Override
  public ProcedureInfo[] getFunctions(String qualifier, String owner, String procedure) throws Exception {
    return parent.getFunctions(qualifier, owner, procedure);
  }

  @Override
  public ParameterInfo[] getFunctionParameters(String qualifier, String owner, String procedure) throws Exception {
    return parent.getFunctionParameters(qualifier, owner, procedure);
  }

  @Override public CursorInfo getCursorInfo(Cursor cursor) throws Exception { return parent.getCursorInfo(cursor); }
  @Override public void initialize() throws Exception { parent.initialize(); }
  @Override public void ensureOpen() throws Exception { parent.ensureOpen(); }
  @Override public void close() throws Exception { parent.close(); }
  @Override public void closeCursor(Cursor cursor) throws Exception { parent.closeCursor(cursor); }

  /** Starts timing a cursor's execution (CachedQueryTable). */
  static ExecutionStats startStats(Cursor cursor) {
    return new ExecutionStats();
  }
}
