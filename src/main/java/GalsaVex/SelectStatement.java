package GalsaVex;

import java.util.List;

/**
 * SELECT [DISTINCT | DISTINCTROW] [TOP n [PERCENT]] items FROM table-and-joins [WHERE] [GROUP BY]
 * [HAVING] [ORDER BY]. DISTINCTROW is carried as the value node of the WHERE expression when the
 * query has no WHERE (AccessProxyConnection.rewriteDistinct then clears it). A source (DerivedTable)
 * keeps only the rows for which that subquery, evaluated for the row, yields a row; the join
 * condition is an extra condition of this query.
 */
public class SelectStatement extends SqlStatement implements Filter {
  private boolean distinct;
  private Expression top;
  private boolean topPercent;
  private NodeList<Expression> groupBy = new NodeList<Expression>();
  private Expression having;
  private NodeList<OrderItem> orderBy = new NodeList<OrderItem>();
  private DerivedTable source;
  private JoinCondition joinCondition;

  public SelectStatement(ColumnType context) {
    super(context);
  }

  public void setItems(NodeList<ColumnRef> items) {
    selectItems = items;
  }

  @SuppressWarnings("unchecked")
  public void setSelectItems(NodeList<? extends ColumnRef> items) {
    selectItems = (NodeList<ColumnRef>) items;
  }

  /** The joins of the FROM clause, left to right. */
  public NodeList<JoinClause> getJoins() {
    NodeList<JoinClause> joins = new NodeList<JoinClause>();
    for (TableName t = table; t != null && t.getJoin() != null; t = t.getJoin().getTable()) joins.add(t.getJoin());
    return joins;
  }

  public void setFrom(TableName table) {
    this.table = table;
  }

  public Expression getWhere() {
    return where;
  }

  @Override
  public JoinCondition getCondition() {
    return where instanceof JoinCondition ? (JoinCondition) where : null;
  }

  public void setWhere(Expression where) {
    this.where = where;
  }

  public boolean isDistinct() {
    return distinct;
  }

  public void setDistinct(boolean distinct) {
    this.distinct = distinct;
  }

  public Expression getTop() {
    return top;
  }

  public boolean isTopPercent() {
    return topPercent;
  }

  public void setTop(Expression top, boolean percent) {
    this.top = top;
    this.topPercent = percent;
  }

  public NodeList<Expression> getGroupBy() {
    return groupBy;
  }

  public Expression getHaving() {
    return having;
  }

  public void setHaving(Expression having) {
    this.having = having;
  }

  public NodeList<OrderItem> getOrderBy() {
    return orderBy;
  }

  public DerivedTable getSource() {
    return source;
  }

  public void setSource(DerivedTable source) {
    this.source = source;
  }

  public JoinCondition getJoinCondition() {
    return joinCondition;
  }

  public void setJoinCondition(JoinCondition condition) {
    this.joinCondition = condition;
  }

  /** True when WHERE only carries the DISTINCTROW marker. */
  public boolean isDistinctRowMarker() {
    ValueNode v = where == null ? null : where.getValueNode();
    return where instanceof PlaceholderExpression && v != null && "DISTINCTROW".equalsIgnoreCase(v.getString(""));
  }

  @Override
  public void getExpressions(List<Expression> out) {
    super.getExpressions(out);
    for (TableName t = table; t != null; t = t.getJoin() == null ? null : t.getJoin().getTable()) {
      if (t.getSource() instanceof SelectStatement) ((SelectStatement) t.getSource()).getExpressions(out);
      if (t.getJoin() != null && t.getJoin().getCondition() != null) out.add(t.getJoin().getCondition());
    }
    out.addAll(groupBy);
    if (having != null) out.add(having);
    for (OrderItem o : orderBy) out.add(o.getExpression());
    if (top != null) out.add(top);
    if (source != null) out.add(source);
    if (joinCondition != null) out.add(joinCondition);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void copyFrom(SqlStatement from) {
    super.copyFrom(from);
    SelectStatement s = (SelectStatement) from;
    groupBy = (NodeList<Expression>) s.groupBy.clone();
    having = Expression.copy(s.having);
    orderBy = (NodeList<OrderItem>) s.orderBy.clone();
    top = Expression.copy(s.top);
    source = (DerivedTable) Expression.copy(s.source);
    joinCondition = (JoinCondition) Expression.copy(s.joinCondition);
  }
}
