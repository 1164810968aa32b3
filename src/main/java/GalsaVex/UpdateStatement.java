package GalsaVex;

/** UPDATE table SET column = value, ... [WHERE ...]; items are the values named after their columns. */
public class UpdateStatement extends SqlStatement {

  public UpdateStatement(ColumnType context, TableName table) {
    super(context);
    this.table = table;
  }

  public void setWhere(Expression where) {
    this.where = where;
  }

  private SelectStatement query;

  /** The source query whose rows are matched on the primary key (a "name#TEMP" table); null otherwise. */
  public void setQuery(SelectStatement query) {
    this.query = query;
  }

  @Override
  public Filter getFilter() {
    return query;
  }
}
