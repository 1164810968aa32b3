package GalsaVex;

/**
 * A table reference in FROM (or the target of a statement): catalog, schema, name, alias, and the
 * next table it is joined to (getJoin). A derived table (subquery in FROM) has a source.
 */
public class TableName implements Cloneable {
  private String catalog;
  private String schema;
  private String name;
  private String alias;
  private JoinClause join;
  private Filter source;
  private Object options;
  private Object hints;
  private NodeList<ColumnRef> columns;
  private Object extension;
  private int position = -1;
  private NodeList<Expression> arguments;

  public TableName(String catalog, String schema, String name, String alias) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.alias = alias;
  }

  public static Builder builder(String catalog, String schema, String name) {
    return new Builder(new TableName(catalog, schema, name, null));
  }

  public static Builder copy(TableName table) {
    return new Builder((TableName) table.clone());
  }

  public String getCatalog() { return catalog; }
  public String getSchema() { return schema; }
  public String getName() { return name; }
  /** The alias, or the name when there is none. */
  public String getAlias() { return alias != null ? alias : name; }
  public boolean hasAlias() { return alias != null; }
  /** catalog.schema.name, without the parts that are absent. */
  public String getQualifiedName() {
    return (catalog == null ? "" : catalog + ".") + (schema == null ? "" : schema + ".") + name;
  }
  public JoinClause getJoin() { return join; }
  public boolean hasJoin() { return join != null; }
  public void setJoin(JoinClause join) { this.join = join; }
  public Filter getSource() { return source; }
  public Object getOptions() { return options; }
  public Object getHints() { return hints; }
  public NodeList<ColumnRef> getColumns() { return columns; }
  public Object getExtension() { return extension; }
  public int getPosition() { return position; }
  /** The arguments of a table-valued function; null for a table. */
  public NodeList<Expression> getArguments() { return arguments; }

  /** True when the alias or the name equals n, ignoring case. */
  public boolean matches(String n) {
    return n != null && (n.equalsIgnoreCase(getAlias()) || n.equalsIgnoreCase(name));
  }

  @Override
  public Object clone() {
    try {
      TableName t = (TableName) super.clone();
      if (join != null) t.join = (JoinClause) join.clone();
      if (source != null) t.source = (Filter) source.clone();
      return t;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String toString() {
    return SqlFormatter.instance().formatTable(this);
  }

  /** Builds a TableName from a copy. */
  public static class Builder {
    private final TableName t;

    Builder(TableName t) {
      this.t = t;
    }

    public Builder withAlias(String alias) { t.alias = alias; return this; }
    public Builder withJoin(JoinClause join) { t.join = join; return this; }
    public Builder withSource(Filter source) { t.source = source; return this; }
    public Builder withOptions(Object options) { t.options = options; return this; }
    public Builder withHints(Object hints) { t.hints = hints; return this; }
    public Builder withColumns(NodeList<ColumnRef> columns) { t.columns = columns; return this; }
    public Builder withExtension(Object extension) { t.extension = extension; return this; }
    public Builder withPosition(int position) { t.position = position; return this; }
    public Builder withArguments(NodeList<Expression> arguments) { t.arguments = arguments; return this; }

    public TableName build() {
      return t;
    }
  }

  /** catalog.schema.name, leaving out the empty parts (destination dialects). */
  public String getFullName() {
    StringBuilder sb = new StringBuilder();
    for (String part : new String[] {catalog, schema, name}) {
      if (part != null && !part.isEmpty()) sb.append(sb.length() > 0 ? "." : "").append(part);
    }
    return sb.toString();
  }

  /** Parameter values are read when the statement runs, so binding sets nothing (MergeStatement). */
  public void bind(ParameterProvider provider) {
  }
}
