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
}
