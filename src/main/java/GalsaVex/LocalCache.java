package GalsaVex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session's cached sources and result rows, by upper-case name: tables served from memory
 * (ProviderContext) and the rows the last statements reported (LastResultInfo).
 */
public class LocalCache {

  private final Map<String, Object> entries = new HashMap<>();
  private int references;

  /** True when a cached table of that name can be queried. */
  public synchronized boolean contains(String name) {
    return entries.get(name.toUpperCase()) instanceof ProviderContext;
  }

  public synchronized ProviderContext get(String name) {
    Object entry = entries.get(name.toUpperCase());
    return entry instanceof ProviderContext ? (ProviderContext) entry : null;
  }

  /**
   * Keeps a value under the name: a ProviderContext as it is; rows (a list of JsonNode) as a cached table;
   * one JsonNode row is added to the cached table, which starts again when a new user retained the
   * cache since it was started (so LastResultInfo holds the rows of the last statement).
   */
  public synchronized void put(String name, Object value) {
    Object old = entries.get(name.toUpperCase());
    if (value instanceof JsonNode || value instanceof List) {
      CachedTable table = value instanceof JsonNode && old instanceof CachedTable && ((CachedTable) old).user == references
          ? (CachedTable) old : new CachedTable(references);
      for (Object row : value instanceof List ? (List<?>) value : List.of(value)) {
        List<Object> values = new ArrayList<Object>();
        for (String n : ((JsonNode) row).getNames()) values.add(((JsonNode) row).get(n));
        table.add(((JsonNode) row).getNames(), values);
      }
      value = table;
    }
    entries.put(name.toUpperCase(), value);
  }

  /** Adds a row, its values by column name, to the cached table of that name (a "name#TEMP" table). */
  public synchronized void add(String name, List<String> columns, List<Object> values) {
    Object old = entries.get(name.toUpperCase());
    CachedTable table = old instanceof CachedTable ? (CachedTable) old : new CachedTable(references);
    table.add(columns, values);
    entries.put(name.toUpperCase(), table);
  }

  /** The first non-null value of a column of a cached table, or null. */
  public synchronized Object find(String name, String column) {
    Object table = entries.get(name.toUpperCase());
    int c = table instanceof CachedTable ? indexOf(((CachedTable) table).names, column) : -1;
    for (int i = 0; c >= 0 && i < ((CachedTable) table).rows.size(); i++) {
      Object[] row = ((CachedTable) table).rows.get(i);
      if (c < row.length && row[c] != null) return row[c];
    }
    return null;
  }

  private static int indexOf(List<String> names, String name) {
    for (int i = 0; i < names.size(); i++) {
      if (names.get(i).equalsIgnoreCase(name)) return i;
    }
    return -1;
  }

  /** The value kept under the name, or null. */
  public synchronized Object getValue(String name) {
    return entries.get(name.toUpperCase());
  }

  /** Counts a user of the cache. */
  public synchronized void retain() {
    references++;
  }

  /** A cursor for SELECT * over a cached table. */
  public Cursor openSource(TableName table) throws Exception {
    return new ExecutionPlan(null, new ExecuteRequest(SqlCommand.parse("SELECT * FROM [" + table.getName() + "]"), 1));
  }

  /** The cached table that serves the name; an SQLException when there is none. */
  public ProviderContext getReader(TableName table) throws Exception {
    ProviderContext reader = get(table.getName());
    if (reader == null) {
      throw DbErrors.create(new DbError("No cached table named '" + table.getName() + "'."));
    }
    return reader;
  }

  /** A table kept in the cache: its rows, columns added as rows name them; SELECT * reads them all. */
  static final class CachedTable implements ProviderContext {
    final int user;
    final List<String> names = new ArrayList<String>();
    final List<Object[]> rows = new ArrayList<Object[]>();

    CachedTable(int user) {
      this.user = user;
    }

    synchronized void add(List<String> columns, List<Object> values) {
      Object[] row = new Object[names.size() + columns.size()];
      for (int i = 0; i < columns.size(); i++) {
        int c = indexOf(names, columns.get(i));
        if (c < 0) {
          names.add(columns.get(i));
          c = names.size() - 1;
        }
        row[c] = values.get(i);
      }
      rows.add(row);
    }

    public ExtendedResults execute(Cursor cursor, ParameterList args, int reuseThreshold) {
      NativeStatement.Result result = new NativeStatement.Result();
      synchronized (this) {
        for (Object[] row : rows) result.rows.add(Arrays.copyOf(row, names.size()));
        for (int c = 0; c < names.size(); c++) {
          Object sample = null;
          for (int i = 0; sample == null && i < result.rows.size(); i++) sample = result.rows.get(i)[c];
          result.columns.add(new ColumnInfo(c, null, null, null, names.get(c), sample == null ? Types.VARCHAR : SqlValue.typeOf(sample),
              0, 0, 0, 0, false, false, false, true, true, false, false, null, null, null));
        }
      }
      return result;
    }

    public Cursor openCursor(ExecuteRequest request) { return new ExecutionPlan(null, request); }
    public boolean isReadOnly() { return true; }
    public void setAutoCommit(boolean autoCommit) { }
    public void beginTransaction() { }
    public void commitTransaction() { }
    public void rollbackTransaction() { }
    public void setTimeout(int timeout) { }
    public void flush() { }
    public CatalogInfo[] getCatalogs() { return null; }
    public SchemaInfo[] getSchemas(String catalog) { return null; }
    public TableInfo[] getTables(String qualifier, String owner, String name, String[] types) { return null; }
    public ColumnInfo[] getColumns(String qualifier, String owner, String table, String column) { return null; }
    public KeyInfo[] getPrimaryKeys(String qualifier, String owner, String table) { return null; }
    public IndexColumnInfo[] getForeignKeys(String qualifier, String owner, String table, int foreign) { return null; }
    public IndexInfo[] getIndexes(String qualifier, String owner, String table) { return null; }
    public ProcedureInfo[] getProcedures(String qualifier, String owner, String procedure) { return null; }
    public ParameterInfo[] getProcedureParameters(String qualifier, String owner, String procedure) { return null; }
    public ProcedureInfo[] getFunctions(String qualifier, String owner, String procedure) { return null; }
    public ParameterInfo[] getFunctionParameters(String qualifier, String owner, String procedure) { return null; }
    public CursorInfo getCursorInfo(Cursor cursor) { return null; }
    public void initialize() { }
    public void ensureOpen() { }
    public void close() { }
    public void closeCursor(Cursor cursor) { }
    public ProviderContext getParent() { return null; }
  }
}
