package GalsaVex;

import java.util.HashMap;
import java.util.Map;

/**
 * The session's cached sources and result rows, by upper-case name: tables served from memory
 * (Context2) and the rows the last statements reported (LastResultInfo).
 */
public class LocalCache {

  private final Map<String, Object> entries = new HashMap<>();
  private int references;

  /** True when a cached table of that name can be queried. */
  public synchronized boolean contains(String name) {
    return entries.get(name.toUpperCase()) instanceof Context2;
  }

  public synchronized Context2 get(String name) {
    Object entry = entries.get(name.toUpperCase());
    return entry instanceof Context2 ? (Context2) entry : null;
  }

  /** Keeps a value (a Context2, rows or one row) under the name. */
  public synchronized void put(String name, Object value) {
    entries.put(name.toUpperCase(), value);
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
  public Context2 getReader(TableName table) throws Exception {
    Context2 reader = get(table.getName());
    if (reader == null) {
      throw DbErrors.create(new DbError("No cached table named '" + table.getName() + "'."));
    }
    return reader;
  }
}
