package GalsaVex;

/** ALTER TABLE table ADD [COLUMN] definitions | DROP [COLUMN] names | ALTER [COLUMN] definition. */
public class AlterTableStatement extends SqlStatement {
  private final AlterAction action;

  public AlterTableStatement(ColumnType context, TableName table, AlterAction action) {
    super(context);
    this.table = table;
    this.action = action;
  }

  public AlterAction getAction() {
    return action;
  }
}
