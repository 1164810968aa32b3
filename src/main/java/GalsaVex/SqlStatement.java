package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/** A parsed statement: its target or root table, items (select list or assigned values) and WHERE. */
public abstract class SqlStatement implements Cloneable {
  protected ColumnType context;
  protected TableName table;
  protected NodeList<ColumnRef> selectItems = new NodeList<ColumnRef>();
  protected Expression where;
  private NodeList withViews;
  private NodeList<ColumnRef> columnRefs = new NodeList<ColumnRef>();

  protected SqlStatement(ColumnType context) {
    this.context = context;
  }

  /** The select list, or the assigned values (SelectItem named after the column) of INSERT / UPDATE / EXEC. */
  public NodeList<ColumnRef> getItems() {
    return selectItems;
  }

  public NodeList<ColumnRef> getSelectItems() {
    return selectItems;
  }

  public Expression getWhereClause() {
    return where;
  }

  public TableName getTableName() {
    return table;
  }

  public TableName getTable() {
    return table;
  }

  /** The table unqualified names refer to: the first table. */
  public TableName getDefaultTable() {
    return table;
  }

  /** True for a query, which changes no data. */
  public boolean isReadOnly() {
    return this instanceof Filter;
  }

  /** The source query of INSERT ... SELECT; null otherwise. */
  public Filter getFilter() {
    return null;
  }

  /** Column references met while parsing. */
  public NodeList<ColumnRef> getColumnRefs() {
    return columnRefs;
  }

  public NodeList getWithViews() {
    return withViews;
  }

  public void setWithViews(NodeList views) {
    withViews = views;
  }

  /** The table in this statement with the given alias or name, or null. */
  public TableName findTable(String alias) {
    for (TableName t = table; t != null; t = t.getJoin() == null ? null : t.getJoin().getTable()) {
      if (t.matches(alias)) return t;
    }
    return null;
  }

  /** The parameter names in the order they appear. */
  public List<String> getParameterNames() {
    List<String> names = new ArrayList<String>();
    for (Expression e : ExpressionUtil.findAll(this, PlaceholderExpression.class)) {
      if (((PlaceholderExpression) e).hasPrefix()) names.add(((PlaceholderExpression) e).getPrefix());
    }
    return names;
  }

  /** The top-level expressions of the statement, for walking it. */
  public void getExpressions(List<Expression> out) {
    out.addAll(selectItems);
    if (where != null) out.add(where);
  }

  @Override
  public Object clone() {
    try {
      SqlStatement s = (SqlStatement) super.clone();
      s.copyFrom(this);
      return s;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Deep-copies what source holds into this statement (a shallow copy of source). */
  @SuppressWarnings("unchecked")
  protected void copyFrom(SqlStatement source) {
    context = source.context;
    table = source.table == null ? null : (TableName) source.table.clone();
    selectItems = (NodeList<ColumnRef>) source.selectItems.clone();
    where = Expression.copy(source.where);
    withViews = source.withViews;
    columnRefs = new NodeList<ColumnRef>(source.columnRefs);
  }

  /** Sets the target table (statements built by destination dialects). */
  public void setTable(TableName table) {
    this.table = table;
  }

  private NodeList<ClauseItem> clauseItems;

  /** Sets the option clauses (REPLICATE's status table). */
  public void setClauseItems(NodeList<ClauseItem> items) {
    clauseItems = items;
  }

  /** Parameter values are read when the statement runs, so binding sets nothing (MergeStatement). */
  public void bindParameters(ParameterProvider provider) throws Exception {
  }

  /** Sets the assigned values (batches built by destination dialects). */
  public void setValues(NodeList<ColumnRef> values) {
    selectItems = values;
  }
}
