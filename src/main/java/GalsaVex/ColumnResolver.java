package GalsaVex;

/** Finds the table columns a select item of a statement stands for. */
public class ColumnResolver {
  private final Database session;
  private final SqlStatement statement;

  public ColumnResolver(Database session, SqlStatement statement) {
    this.session = session;
    this.statement = statement;
  }

  public Database getSession() {
    return session;
  }

  public SqlStatement getStatement() {
    return statement;
  }

  /** Calls the callback for each table column node stands for: a named column, or all for a star. */
  public void resolve(ColumnRef node, ColumnCallback callback) throws Exception {
    for (TableName t = statement.getTableName(); t != null; t = t.getJoin() == null ? null : t.getJoin().getTable()) {
      if (node.getTableName() != null && !t.matches(node.getTableName().getName())) continue;
      ColumnInfo[] columns = session.getRootContext().getColumns(null, null, t.getName(), null);
      for (ColumnInfo c : columns == null ? new ColumnInfo[0] : columns) {
        if (node instanceof StarExpression || c.getName().equalsIgnoreCase(node.getName())) callback.visit(null, t, node, c);
      }
    }
  }
}
