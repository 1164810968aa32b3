package GalsaVex;

/** What ALTER TABLE does, and the columns it names. */
public class AlterAction {
  private final AlterKind kind;
  private final NodeList<ColumnDefinition> columns;

  public AlterAction(AlterKind kind, NodeList<ColumnDefinition> columns) {
    this.kind = kind;
    this.columns = columns;
  }

  public AlterKind getKind() {
    return kind;
  }

  public NodeList<ColumnDefinition> getColumns() {
    return columns;
  }
}
