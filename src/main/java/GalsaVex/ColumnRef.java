package GalsaVex;

/**
 * An expression that can stand in a select list with a name and an alias: a column (ColumnName),
 * a function call (CompoundExpression), * (StarExpression) or any other expression (SelectItem).
 */
public class ColumnRef extends Expression {
  protected String name;
  protected String alias;
  protected boolean quoted;
  protected TableName table;

  public ColumnRef(String name, String alias, boolean quoted) {
    this.name = name;
    this.alias = alias;
    this.quoted = quoted;
  }

  public ColumnRef(TableName table, String name, String alias) {
    this(name, alias, false);
    this.table = table;
  }

  public String getName() {
    return name;
  }

  public String getAlias() {
    return alias;
  }

  /** The alias, else the name. */
  public String getLabel() {
    return alias != null ? alias : name;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public boolean hasAlias() {
    return alias != null;
  }

  public boolean isQuoted() {
    return quoted;
  }

  /** The table qualifier, or null. */
  public TableName getTableName() {
    return table;
  }

  /** The expression this item stands for. */
  public Expression getExpression() {
    return this;
  }

  public boolean matchesName(String n) {
    return n != null && (n.equalsIgnoreCase(alias) || (alias == null && n.equalsIgnoreCase(name)));
  }

  public boolean isAggregate() {
    return false;
  }

  public boolean isTyped() {
    return false;
  }

  public int getDataType() {
    return 0;
  }

  public int getPosition() {
    return -1;
  }

  @Override
  protected void copyFrom(Expression source) {
    table = table == null ? null : (TableName) table.clone();
  }
}
