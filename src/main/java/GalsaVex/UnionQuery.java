/*
 * Builds the SQL text of a UNION from the select query's item list. The two operand queries are
 * found by fixed item ids and each is collapsed to single-line form. They are then joined with
 * UNION, an optional ALL and an optional ORDER BY. appendSql drives the assembly, and each getter
 * re-scans the items.
 */
package GalsaVex;

import java.util.List;

public class UnionQuery extends SelectQuery implements Queryable {
  public UnionQuery(String paramString, List<SelectQuery.QueryItem> paramList, int paramInt1, int paramInt2) throws Exception {
    super(paramString, paramList, paramInt1, paramInt2, QueryKinds.Kind.UNION);
  }
  
  public String getAllKeyword() throws Exception {
    // When isEnabled(2) holds, the keyword is empty and appendSql omits it; otherwise ALL follows
    // UNION.
    return isEnabled(2) ? "" : "ALL";
  }
  
  public String getLeftQuery() throws Exception {
    return findQuery("X7YZ_____1");
  }
  
  public String getRightQuery() throws Exception {
    return findQuery("X7YZ_____2");
  }
  
  @Override
  public List<String> getOrderByList() throws Exception {
    return super.getOrderByList();
  }
  
  private String findQuery(String paramString) throws Exception {
    for (SelectQuery.QueryItem queryItem : getItems()) {
      if (paramString.equals(queryItem.id))
        return normalizeSql(queryItem.queryText); 
    } 
    // A missing operand id fails the whole build instead of producing partial SQL.
    throw Helpers.illegalStateMessage("Could not find union query with id " + paramString);
  }
  
  @Override
  protected void appendSql(StringBuilder paramStringBuilder) throws Exception {
    paramStringBuilder
      .append(getLeftQuery())
      .append(Sql.SEPARATOR)
      .append("UNION ");
    String str = getAllKeyword();
    if (!"".equals(str))
      paramStringBuilder.append(str).append(' '); 
    paramStringBuilder.append(getRightQuery());
    List<String> list = getOrderByList();
    if (list.size() > 0)
      paramStringBuilder.append(Sql.SEPARATOR).append("ORDER BY ").append(String.join(", ", list)); 
  }
  
  private static String normalizeSql(String paramString) {
    return paramString
      .trim()
      .replaceAll("[\r\n]+", Sql.SEPARATOR);
  }
}
