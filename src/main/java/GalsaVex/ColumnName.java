package GalsaVex;

/** A reference to a column of a table in the FROM clause, optionally qualified. */
public class ColumnName extends ColumnRef {
  private int dataType;
  private int position = -1;

  public ColumnName(TableName table, String name) {
    super(table, name, null);
  }

  public ColumnName(TableName table, String name, int dataType) {
    super(table, name, null);
    this.dataType = dataType;
  }

  public ColumnName(TableName table, String name, String alias, int dataType) {
    super(table, name, alias);
    this.dataType = dataType;
  }

  public ColumnName(TableName table, String name, String alias, int dataType, int position) {
    this(table, name, alias, dataType);
    this.position = position;
  }

  @Override
  public int getDataType() {
    return dataType;
  }

  @Override
  public int getPosition() {
    return position;
  }

  @Override
  public Object eval(RowContext ctx) throws Exception {
    return ctx.getColumnValue(table == null ? null : table.getName(), name);
  }
}
