package GalsaVex;

/** CREATE LOCAL VIEW name AS query (a user-defined view). */
public class CreateViewStatement extends SqlStatement {

  private final String queryText;
  private final NodeList<ColumnRef> columns;

  public CreateViewStatement(TableName view, NodeList<ColumnRef> columns, String queryText) {
    super(null);
    this.table = view;
    this.columns = columns;
    this.queryText = queryText;
  }

  /** A view needs a name and a query. */
  public boolean isValid() {
    return table != null && queryText != null && !queryText.trim().isEmpty();
  }

  public NodeList<ColumnRef> getColumns() {
    return columns;
  }

  public String getQueryText() {
    return queryText;
  }
}
