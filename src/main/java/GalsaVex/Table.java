package GalsaVex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A system table (sys_tables, sys_tablecolumns, ...): its columns and the rows it makes for a
 * session. Table.open serves a SELECT on one of them; the SQL engine applies the WHERE clause
 * again to the rows, so a table reads from the clause only what narrows or steers its work.
 */
public abstract class Table {

  protected final String name;
  protected ColumnInfo[] columns;

  protected Table(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** Sets columns; subclasses fill them and then call this. */
  public void defineColumns() throws Exception {
  }

  /** The columns of this table for the session (its own and any customized extra ones). */
  public ColumnInfo[] getColumns(ProviderContext context) throws Exception {
    return columns;
  }

  public abstract List<JsonNode> getRows(ProviderContext context, ExecutionOptions options, Filter filter, ParameterList params)
      throws Exception;

  /** The session setting naming extra columns for this table, or null. */
  protected ConnectionProperty getCustomizationProperty() {
    return null;
  }

  // ---- the system tables ----

  private static Table create(String tableName) throws Exception {
    switch (tableName.toLowerCase()) {
      case "sys_tables": return new SysTablesTable();
      case "sys_tablecolumns": return new SysTableColumnsTable();
      case "sys_indexes": return new SysIndexesTable();
      case "sys_foreignkeys": return new ForeignKeysTable();
      case "sys_functionparameters": return new FunctionParametersTable();
      case "sys_sqlinfo": return new SqlInfoTable();
      case "sys_instructions": return new InstructionsTable();
      case "sys_connection_props":
      case "sys_connection_properties": return new ConnectionPropertiesTable();
      default: return null;
    }
  }

  /**
   * The rows of the system table of that name (null when it is none) for SELECT * FROM it with
   * the given WHERE (a Filter, or null) and parameters. The script tables (sys_sps, sys_call, ...)
   * come from the procedure provider.
   */
  public static ExtendedResults open(ProviderContext ctx, String tableName, Filter where, ParameterList params)
      throws Exception {
    Table table = tableName == null ? null : create(tableName);
    if (table == null) {
      return tableName == null ? null : ScriptProvider.openTable(ctx, tableName, inputs(where, params));
    }
    table.defineColumns();
    ColumnInfo[] columns = table.getColumns(ctx);
    List<JsonNode> rows = table.getRows(ctx, new ExecutionOptions(), where, params == null ? new ParameterList() : params);
    return new Rows(columns, rows, ((ContextWrapper) ctx).getDatabase().getValueConverter());
  }

  /** The rows of a system table as results; values are converted to the column types. */
  static class Rows implements ExtendedResults {
    private final ColumnInfo[] columns;
    private final List<JsonNode> rows;
    private final ValueConverter converter;
    private int position = -1;

    Rows(ColumnInfo[] columns, List<JsonNode> rows, ValueConverter converter) {
      this.columns = columns;
      this.rows = rows;
      this.converter = converter;
    }

    public void setObserver(Observer observer) {
    }

    public boolean isBeforeFirst() {
      position = Math.max(position - 1, -1);
      return position >= 0;
    }

    public boolean next() {
      position = Math.min(position + 1, rows.size());
      return position < rows.size();
    }

    public boolean moveRelative(int offset) {
      position = offset < 0 ? -1 : Math.min(position + offset, rows.size());
      return position >= 0 && position < rows.size();
    }

    public void close() {
    }

    public ColumnInfo[] getColumnMetadata() {
      return columns;
    }

    public Object getColumnValue(int ordinal) throws Exception {
      return getTypedValue(ordinal, columns[ordinal].getSqlType());
    }

    public Object getTypedValue(int ordinal, int dataType) throws Exception {
      if (position < 0 || position >= rows.size()) {
        return null;
      }
      return converter.convert(rows.get(position).get(columns[ordinal].getName()), dataType, 0);
    }

    public int getColumnCount() {
      return columns.length;
    }

    public int getRowCount() {
      return rows.size();
    }
  }

  // ---- columns ----

  private static ColumnInfo column(int ordinal, String name, int sqlType, int length, List extensions) {
    return new ColumnDescriptor(ordinal, null, null, null, TypeUtil.getTypeName(sqlType), name, name, sqlType, 0,
        length, length, 0, false, false, false, true, true, false, false, null, null, extensions);
  }

  protected static ColumnInfo stringColumn(int ordinal, String name, int length) {
    return column(ordinal, name, Types.VARCHAR, length, null);
  }

  protected static ColumnInfo booleanColumn(int ordinal, String name) {
    return column(ordinal, name, Types.BOOLEAN, 1, null);
  }

  protected static ColumnInfo intColumn(int ordinal, String name) {
    return column(ordinal, name, Types.INTEGER, 10, null);
  }

  /** A boolean column that is an input of the query (IsPseudoColumn) when pseudo is set. */
  protected static ColumnInfo flagColumn(int ordinal, String name, boolean pseudo) {
    List<String> extensions = new ArrayList<>();
    extensions.add("IsPseudoColumn");
    extensions.add(String.valueOf(pseudo));
    return column(ordinal, name, Types.BOOLEAN, 1, extensions);
  }

  /** Lower-case column name to position, as the row values are laid out. */
  protected static HashMap<String, Integer> buildColumnMap(ColumnInfo[] columns) {
    HashMap<String, Integer> map = new HashMap<>();
    for (int i = 0; i < columns.length; i++) {
      map.put(columns[i].getName().toLowerCase(), i);
    }
    return map;
  }

  /** The named columns, in the given order; null names are all columns. */
  protected static ColumnInfo[] selectColumns(ColumnInfo[] columns, String[] names) {
    if (names == null) {
      return columns;
    }
    List<ColumnInfo> list = new ArrayList<>();
    for (String n : names) {
      for (ColumnInfo c : columns) {
        if (c.getName().equalsIgnoreCase(n)) {
          list.add(c);
        }
      }
    }
    return list.toArray(new ColumnInfo[0]);
  }

  /** The columns followed by the extra columns. */
  protected static ColumnInfo[] mergeColumns(ColumnInfo[] columns, ExtraColumn[] extras) {
    ColumnInfo[] all = new ColumnInfo[columns.length + extras.length];
    System.arraycopy(columns, 0, all, 0, columns.length);
    for (int i = 0; i < extras.length; i++) {
      all[columns.length + i] = column(columns.length + i, extras[i].getName(), extras[i].getSqlType(), 2000, null);
    }
    return all;
  }

  /** The extra columns the session's customization setting names (a comma-separated list). */
  protected ExtraColumn[] getCustomizations(ProviderContext context) {
    ConnectionProperty property = getCustomizationProperty();
    String setting = property == null ? null : ((ContextWrapper) context).getDatabase().getSetting(property);
    List<ExtraColumn> extras = new ArrayList<>();
    if (setting != null) {
      for (String n : setting.split(",")) {
        if (!n.trim().isEmpty()) {
          extras.add(new ExtraColumn(n.trim(), n.trim(), null, Types.VARCHAR));
        }
      }
    }
    return extras.toArray(new ExtraColumn[0]);
  }

  /** The extra columns; those flagged as extra information only with includeExtraInfo. */
  protected static ExtraColumn[] getExtraColumns(ExtraColumn[] extras, boolean includeExtraInfo) {
    List<ExtraColumn> list = new ArrayList<>();
    for (ExtraColumn e : extras) {
      if (includeExtraInfo || e.getFlags() == 0) {
        list.add(e);
      }
    }
    return list.toArray(new ExtraColumn[0]);
  }

  /** Fills the extra columns (after the table's own) from the source's properties. */
  protected void addExtraValues(ExtraColumn[] extras, Vector values, Object source) throws Exception {
    int first = values.size() - extras.length;
    for (int i = 0; i < extras.length; i++) {
      String value = null;
      if (source instanceof TableInfo) {
        value = ((TableInfo) source).getProperty(extras[i].getAttribute());
      } else if (source instanceof ColumnInfo) {
        value = ((ColumnInfo) source).getAttribute(extras[i].getAttribute());
      }
      values.set(first + i, valueOrDefault(value, extras[i].getDefaultValue()));
    }
  }

  protected static String valueOrDefault(String value, String defaultValue) {
    return value != null ? value : defaultValue;
  }

  /** Errors are passed on unless the options say to list what can be listed. */
  protected boolean shouldRethrow(ProviderContext context, ExecutionOptions options, Exception e) {
    return options == null || options.rethrowErrors;
  }

  /** Every combination of one catalog, one schema and one table name. */
  protected static List<String[]> combinePatterns(String[] catalogs, String[] schemas, String[] tables) {
    List<String[]> list = new ArrayList<>();
    for (String c : catalogs) {
      for (String s : schemas) {
        for (String t : tables) {
          list.add(new String[] {c, s, t});
        }
      }
    }
    return list;
  }

  /** The ODBC code of a java.sql.Types code (dates, times and booleans differ). */
  protected static int odbcTypeCode(int sqlType) {
    switch (sqlType) {
      case Types.DATE: return 9;
      case Types.TIME: return 10;
      case Types.TIMESTAMP: return 11;
      case Types.BOOLEAN: return Types.BIT;
      default: return sqlType;
    }
  }

  /** A parameter's kind as a java.sql.DatabaseMetaData procedureColumn code (ParameterInfo keeps that code). */
  protected static int toSqlTypeCode(int kind) {
    return kind;
  }

  // ---- the WHERE clause ----

  /** An exact value or a LIKE pattern (as a glob) for a column. */
  public static class ColumnFilter {
    public String exact;
    public String pattern;
  }

  /** The comparisons the WHERE clause requires (those joined by AND). */
  private static void conjuncts(Expression e, List<Comparison> out) {
    if (e instanceof LogicalExpression && ((LogicalExpression) e).getLogicalOperator() == LogicalOperator.And) {
      conjuncts(((BinaryExpression) e).getLeft(), out);
      conjuncts(((BinaryExpression) e).getRight(), out);
    } else if (e instanceof Comparison) {
      out.add((Comparison) e);
    }
  }

  /** The comparisons of the column with a value, the column on the left. */
  private static List<Object[]> comparisons(Filter filter, String column) {
    List<Object[]> found = new ArrayList<>();
    if (filter == null) {
      return found;
    }
    List<Comparison> list = new ArrayList<>();
    conjuncts(filter.getCondition(), list);
    for (Comparison c : list) {
      Expression l = c.getLeftOperand();
      Expression r = c.getRightOperand();
      if (isColumn(l, column)) {
        found.add(new Object[] {c.getComparisonOperator(), r});
      } else if (isColumn(r, column) && c.getComparisonOperator() == ComparisonOperator.EQUAL) {
        found.add(new Object[] {c.getComparisonOperator(), l});
      }
    }
    return found;
  }

  /** The script table's inputs: each `column = value` of the WHERE clause. */
  private static Item inputs(Filter where, ParameterList params) throws Exception {
    Item input = new Item();
    List<Comparison> list = new ArrayList<>();
    if (where != null) {
      conjuncts(where.getCondition(), list);
    }
    for (Comparison c : list) {
      Expression l = c.getLeftOperand();
      if (c.getComparisonOperator() == ComparisonOperator.EQUAL && l instanceof ColumnRef && !(l instanceof LiteralExpression)) {
        String value = valueOf(c.getRightOperand(), params == null ? new ParameterList() : params);
        if (value != null) {
          input.setValue(((ColumnRef) l).getName(), value);
        }
      }
    }
    return input;
  }

  private static boolean isColumn(Expression e, String column) {
    return e instanceof ColumnRef && !(e instanceof LiteralExpression) && column.equalsIgnoreCase(((ColumnRef) e).getName());
  }

  /** The text of a literal or of a parameter's value; null for anything else. */
  protected static String valueOf(Expression e, ParameterList params) {
    if (!(e instanceof PlaceholderExpression)) {
      return null;
    }
    PlaceholderExpression p = (PlaceholderExpression) e;
    if (!p.hasPrefix()) {
      return p.getText();
    }
    String key = p.getPrefix().startsWith("?") || p.getPrefix().startsWith("@") ? p.getPrefix().substring(1) : p.getPrefix();
    for (NamedParameter parameter : params) {
      String n = parameter.getName();
      n = n.startsWith("?") || n.startsWith("@") ? n.substring(1) : n;
      if (n.equalsIgnoreCase(key)) {
        return parameter.getValue() == null ? null : parameter.getValue().toString();
      }
    }
    return null;
  }

  /** The value the WHERE clause sets the column to (column = value), or null. */
  protected static String getFilterValue(Filter filter, String column, ParameterList params) {
    for (Object[] c : comparisons(filter, column)) {
      if (c[0] == ComparisonOperator.EQUAL) {
        return valueOf((Expression) c[1], params);
      }
    }
    return null;
  }

  /** The values the column is limited to (= value or IN list), or null for any value. */
  protected static String[] getFilterValues(Filter filter, String column, ParameterList params) {
    for (Object[] c : comparisons(filter, column)) {
      if (c[0] == ComparisonOperator.EQUAL) {
        return new String[] {valueOf((Expression) c[1], params)};
      }
      if (c[0] == ComparisonOperator.IN && c[1] instanceof ExpressionList) {
        List<String> values = new ArrayList<>();
        for (Expression item : ((ExpressionList) c[1]).getItems()) {
          values.add(valueOf(item, params));
        }
        return values.toArray(new String[0]);
      }
    }
    return null;
  }

  /** The names to look up one at a time: the value the column is set to, or {null} for all. */
  protected static String[] getFilterPatterns(Filter filter, String column, ParameterList params) {
    String[] values = getFilterValues(filter, column, params);
    return values == null ? new String[] {null} : values;
  }

  protected static ColumnFilter getColumnFilter(Filter filter, String column, ParameterList params) {
    ColumnFilter result = new ColumnFilter();
    for (Object[] c : comparisons(filter, column)) {
      if (c[0] == ComparisonOperator.EQUAL) {
        result.exact = valueOf((Expression) c[1], params);
      } else if (c[0] == ComparisonOperator.LIKE && valueOf((Expression) c[1], params) != null) {
        result.pattern = valueOf((Expression) c[1], params).replace('%', '*').replace('_', '?');
      }
    }
    return result;
  }
}
