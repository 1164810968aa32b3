package GalsaVex;

/** A view body used as a table: the query, the view's name and whether it refers to itself. */
public class SubqueryFilter implements Filter, Cloneable {
  private final QueryStatement query;
  private final String name;
  private final boolean recursive;

  public SubqueryFilter(QueryStatement query, String name, boolean recursive) {
    this.query = query;
    this.name = name;
    this.recursive = recursive;
  }

  public QueryStatement getQuery() { return query; }
  public String getName() { return name; }
  public boolean isRecursive() { return recursive; }

  @Override
  public TableName getTableName() {
    return query.getTableName();
  }

  @Override
  public JoinCondition getCondition() {
    return query.getCondition();
  }

  @Override
  public Object clone() {
    return new SubqueryFilter((QueryStatement) query.clone(), name, recursive);
  }
}
