package GalsaVex;

/** "type JOIN table ON condition", attached to the table on its left. */
public class JoinClause implements Cloneable {
  private JoinType type;
  private TableName table;
  private JoinCondition condition;

  public JoinClause(JoinType type, TableName table, JoinCondition condition) {
    this.type = type;
    this.table = table;
    this.condition = condition;
  }

  public JoinType getType() { return type; }
  public TableName getTable() { return table; }
  public void setTable(TableName table) { this.table = table; }
  public JoinCondition getCondition() { return condition; }
  public void setCondition(JoinCondition condition) { this.condition = condition; }

  /** The literal a constant join folds to; joins here never fold. */
  public PlaceholderExpression getLiteral() {
    return null;
  }

  @Override
  public Object clone() {
    try {
      JoinClause j = (JoinClause) super.clone();
      j.table = (TableName) table.clone();
      j.condition = (JoinCondition) Expression.copy(condition);
      return j;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
