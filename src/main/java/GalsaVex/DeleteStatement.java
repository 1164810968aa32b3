package GalsaVex;

/** DELETE [*] FROM table [WHERE ...]. */
public class DeleteStatement extends SqlStatement {

  public DeleteStatement(ColumnType context, TableName table) {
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
