package GalsaVex;

/** The parser context a statement is built in; no state is kept here. */
public class ColumnType {

  // ---- destination dialect renderers (QuotedSqlDialect, SqlAnywhereDialect) ----
  // A null result means the dialect has no form of its own for that part.
  public String buildRenameTable(SqlStatement statement) throws Exception { return null; }
  public String buildColumnDefinition(ColumnDefinition column) throws Exception { return null; }
  public String buildPrimaryKey(NodeList<ColumnDefinition> columns) throws Exception { return null; }
  public String renderAction(Action action) throws Exception { return null; }
  public String renderLimit(Expression top, Expression start) throws Exception { return null; }
  public String escapeIdentifier(String identifier, String openQuote, String closeQuote) { return identifier; }
  public IdentifierFormat getQuoter() { return null; }
}
