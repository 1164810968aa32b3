package GalsaVex;

import java.util.List;

/** INSERT INTO table [(columns)] VALUES (...) | SELECT ... ; items are the values named after their columns. */
public class InsertStatement extends SqlStatement {
  private NodeList<ColumnRef> columns = new NodeList<ColumnRef>();
  private SelectStatement query;

  public InsertStatement(ColumnType context, TableName table) {
    super(context);
    this.table = table;
  }

  /** The column list (empty when the statement names none). */
  public NodeList<ColumnRef> getColumns() {
    return columns;
  }

  public void setQuery(SelectStatement query) {
    this.query = query;
  }

  @Override
  public Filter getFilter() {
    return query;
  }

  @Override
  public void getExpressions(List<Expression> out) {
    super.getExpressions(out);
    if (query != null) query.getExpressions(out);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void copyFrom(SqlStatement from) {
    super.copyFrom(from);
    columns = (NodeList<ColumnRef>) ((InsertStatement) from).columns.clone();
    SelectStatement q = ((InsertStatement) from).query;
    query = q == null ? null : (SelectStatement) q.clone();
  }
}
