package GalsaVex;

/** DROP LOCAL VIEW name (a user-defined view). */
public class DropViewStatement extends SqlStatement {

  private final String viewType;
  private final NodeList<ColumnRef> columns;

  public DropViewStatement(TableName view, String viewType, NodeList<ColumnRef> columns) {
    super(null);
    this.table = view;
    this.viewType = viewType;
    this.columns = columns;
  }

  /** The kind of view dropped, such as "LOCAL VIEW". */
  public String getViewType() {
    return viewType;
  }

  public NodeList<ColumnRef> getColumns() {
    return columns;
  }
}
