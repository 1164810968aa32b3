package GalsaVex;

/**
 * Rewrites the table references of a command: every table of a query's FROM clause goes through
 * resolveView and every select item through rewriteSource.
 */
public abstract class SqlRewriter {

  protected SqlRewriter() {
  }

  /** For a destination connection, with which expressions to rewrite (IndexOfRewriter). */
  protected SqlRewriter(DestinationConnection connection, boolean stableExpressions, boolean volatileExpressions) {
  }

  public void processCommand(SqlCommand command) throws Exception {
    if (command.getStatement() != null) replaceViewRefs(command.getStatement());
  }

  /** Replaces the FROM tables and the select items; true when one changed. */
  protected boolean replaceViewRefs(SqlStatement stmt) throws Exception {
    boolean changed = false;
    if (stmt instanceof SelectStatement && stmt.getTableName() != null) {
      SelectStatement select = (SelectStatement) stmt;
      TableName first = null, previous = null;
      for (TableName t = select.getTableName(); t != null; t = t.getJoin() == null ? null : t.getJoin().getTable()) {
        JoinClause join = t.getJoin();
        TableName r = resolveView(t);
        changed |= r != t;
        r = TableName.copy(r).withJoin(null).build();
        if (previous == null) first = r;
        else previous.getJoin().setTable(r);
        if (join != null) r.setJoin(new JoinClause(join.getType(), join.getTable(), join.getCondition()));
        previous = r;
      }
      select.setFrom(first);
    }
    NodeList<ColumnRef> items = stmt.getItems();
    for (int i = 0; i < items.size(); i++) {
      ColumnRef c = rewriteSource(items.get(i));
      changed |= c != items.get(i);
      items.set(i, c);
    }
    return changed;
  }

  protected TableName resolveView(TableName tableName) throws Exception {
    return tableName;
  }

  protected ColumnRef rewriteSource(ColumnRef column) throws Exception {
    return column;
  }

  /** Hooks of IndexOfRewriter: a function call and a column definition, unchanged here. */
  protected Expression rewriteFunction(Expression expression) throws Exception {
    return expression;
  }

  protected ColumnDefinition rewriteColumn(ColumnDefinition column) throws Exception {
    return column;
  }
}
