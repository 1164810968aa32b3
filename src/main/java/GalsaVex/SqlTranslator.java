package GalsaVex;

import java.util.List;

/**
 * Reads what a provider needs from a single-table request: the table and alias, and the columns
 * ({name, alias}; "*" for all, "_!row!_" for the row pseudo-column). Other select expressions are
 * handed back in a list.
 */
public class SqlTranslator {
  private final ExecuteRequest request;

  public SqlTranslator(ExecuteRequest request) {
    this.request = request;
  }

  /** Checks that the request holds a parsed statement and gives its text. */
  public String translate() throws Exception {
    SqlCommand cmd = request.getCommand();
    if (cmd.error != null) throw cmd.error;
    if (cmd.getStatement() == null) throw DbErrors.create(new DbError(ErrorCategory.SQL, "The statement could not be parsed: " + cmd.getText()));
    return cmd.getText();
  }

  /** Fills columnRefs and expressions; returns {table, alias}. */
  public String[] extractColumns(List<String[]> columnRefs, List<Expression> expressions) throws Exception {
    SqlStatement s = request.getCommand().getStatement();
    TableName t = s == null ? null : s.getTableName();
    List<ColumnRef> columns = s instanceof InsertStatement ? ((InsertStatement) s).getColumns() : s == null ? null : s.getItems();
    if (columns != null && !(s instanceof ExecStatement)) {
      for (ColumnRef c : columns) {
        if (c instanceof StarExpression) columnRefs.add(new String[] { "*", null });
        else if (s instanceof UpdateStatement) columnRefs.add(new String[] { c.getAlias(), null });
        else if (c instanceof ColumnName) columnRefs.add(new String[] { c.getName(), c.getAlias() });
        else expressions.add(c.getExpression());
      }
    }
    return new String[] { t == null ? null : t.getName(), t == null ? null : t.getAlias() };
  }
}
