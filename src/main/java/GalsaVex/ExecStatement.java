package GalsaVex;

/**
 * EXEC[UTE] name [@p = value, ...] or {[? =] call name(value, ...)}. Items are the arguments:
 * SelectItems named after the parameter (null for positional ones).
 */
public class ExecStatement extends SqlStatement {
  private final String procedureName;

  public ExecStatement(ColumnType context, String procedureName) {
    super(context);
    this.procedureName = procedureName;
    this.table = new TableName(null, null, procedureName, null);
  }

  public String getProcedureName() {
    return procedureName;
  }
}
