package GalsaVex;

/** CREATE TABLE table (column definitions). */
public class CreateTableStatement extends SqlStatement {
  private final NodeList<ColumnDefinition> columns = new NodeList<ColumnDefinition>();

  public CreateTableStatement(ColumnType context, TableName table) {
    super(context);
    this.table = table;
  }

  public NodeList<ColumnDefinition> getColumns() {
    return columns;
  }
}
