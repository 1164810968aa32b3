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
}
