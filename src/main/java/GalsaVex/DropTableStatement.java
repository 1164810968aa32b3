package GalsaVex;

/** DROP TABLE table. */
public class DropTableStatement extends SqlStatement {

  public DropTableStatement(ColumnType context, TableName table) {
    super(context);
    this.table = table;
  }
}
