package GalsaVex;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLTimeoutException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Statement, PreparedStatement and CallableStatement of the driver. A statement runs through the
 * session's provider chain: SELECT and EXEC give a result set, INSERT/UPDATE/DELETE an update
 * count, other statements 0. The i-th ? is passed as the parameter "?i", a named one as "@name".
 */
public class JdbcCallableStatementBase implements CallableStatement {
  private static final Timer TIMER = new Timer("statement-timeout", true);

  private final String sql;
  private final ConnectionCore core;
  private final int resultSetType, resultSetConcurrency, resultSetHoldability;
  private final TreeMap<Integer, Object> params = new TreeMap<Integer, Object>();
  private final Map<String, Object> named = new java.util.LinkedHashMap<String, Object>();
  private final List<Object> batch = new ArrayList<Object>();
  private final TreeMap<Integer, Integer> outTypes = new TreeMap<Integer, Integer>();
  private final Map<Integer, Object> outValues = new java.util.HashMap<Integer, Object>();
  private JdbcResultSet result;
  private int updateCount = -1;
  private int maxRows, queryTimeout, fetchSize, maxFieldSize;
  private boolean closed, closeOnCompletion, poolable, lastWasNull;
  private volatile ExecuteRequest running;
  private volatile boolean cancelled, timedOut;
  private SQLWarning warnings;

  public JdbcCallableStatementBase(String sql, ConnectionInitializer impl, int type, int concurrency, int holdability) throws SQLException {
    this.sql = sql;
    this.core = (ConnectionCore) impl;
    this.resultSetType = type;
    this.resultSetConcurrency = concurrency;
    this.resultSetHoldability = holdability;
  }

  private void checkOpen() throws SQLException {
    if (closed) throw new SQLException("The statement is closed.", "HY010");
    if (core.isClosed()) throw new SQLException("The connection is closed.", "08003");
  }

  private String prepared() throws SQLException {
    if (sql == null) throw new SQLException("This statement has no prepared SQL; pass the SQL to execute.", "HY010");
    return sql;
  }

  /** Throws once the running statement was cancelled or timed out. */
  void checkCancelled() throws SQLException {
    if (!cancelled) return;
    if (timedOut) throw new SQLTimeoutException("The statement did not finish within the query timeout of " + queryTimeout + " seconds.", "HYT00");
    throw DriverSupport.wrap(new QueryCancelledException());
  }

  private int effectiveMaxRows(SqlCommand cmd) {
    if (maxRows > 0) return maxRows;
    int m;
    try {
      m = core.getSettings().getIntProperty("maxrows", -1);
    } catch (IllegalArgumentException e) {
      m = -1;
    }
    SelectStatement select = cmd.getSelect();
    if (m <= 0 || select == null || select.getGroupBy() != null && !select.getGroupBy().isEmpty()) return 0;
    return m;
  }

  private ParameterList bind() {
    ParameterList list = new ParameterList();
    for (Map.Entry<Integer, Object> e : params.entrySet()) list.add(new NamedParameter("?" + e.getKey(), e.getValue()));
    for (Map.Entry<String, Object> e : named.entrySet()) list.add(new NamedParameter(e.getKey(), e.getValue()));
    return list;
  }

  /** Runs text; true when it gave a result set. */
  private boolean run(String text, ParameterList list) throws SQLException {
    checkOpen();
    closeResult();
    updateCount = -1;
    outValues.clear();
    cancelled = timedOut = false;
    DriverLogger log = core.getSettings().getLogger();
    long start = System.currentTimeMillis();
    log.log(2, LogCategories.EXEC, "Executing: {0}", text);
    if (list != null && !list.isEmpty() && log.isEnabled(3, LogCategories.EXEC)) {
      StringBuilder sb = new StringBuilder();
      for (NamedParameter p : list) sb.append(sb.length() == 0 ? "" : ", ").append(p.getName()).append('=').append(p.getValue());
      log.log(3, LogCategories.EXEC, "Parameters: {0}", sb);
    }
    TimerTask timer = null;
    ProviderContext root = null;
    Cursor cursor = null;
    try {
      root = core.getRootContext();
      SqlCommand cmd = SqlCommand.parse(text);
      ExecuteRequest request = new ExecuteRequest(cmd, 1);
      int limit = effectiveMaxRows(cmd);
      request.setMaxRows(limit);
      request.setQueryTimeout(queryTimeout);
      running = request;
      if (queryTimeout > 0) {
        TIMER.schedule(timer = new TimerTask() {
          public void run() {
            timedOut = true;
            doCancel();
          }
        }, queryTimeout * 1000L);
      }
      cursor = root.openCursor(request);
      ExtendedResults r = root.execute(cursor, list, 0);
      checkCancelled();
      StatementKind kind = cmd.getType();
      boolean query = r != null && (kind == StatementKind.SELECT || (kind == StatementKind.EXECUTE || kind == StatementKind.UNKNOWN)
          && r.getColumnMetadata() != null && r.getColumnMetadata().length > 0);
      if (query) {
        final ProviderContext ctx = root;
        final Cursor cur = cursor;
        result = new JdbcResultSet(this, r, resultSetType, limit, () -> {
          ctx.closeCursor(cur);
          if (closeOnCompletion) close();
        });
        cursor = null;
        readOutParameters(cmd);
        query = result != null;
      } else {
        updateCount = r != null && (kind == StatementKind.INSERT || kind == StatementKind.UPDATE || kind == StatementKind.DELETE
            || kind == StatementKind.EXECUTE) ? Math.max(0, r.getRowCount()) : 0;
        if (r != null) r.close();
      }
      log.log(2, LogCategories.EXEC, "Executed in {0} ms{1}.", System.currentTimeMillis() - start,
          query ? "" : "; " + updateCount + " rows affected");
      return query;
    } catch (Exception e) {
      SQLException ex;
      // The engine enforces the timeout too and may stop before the timer fires.
      if (!cancelled && queryTimeout > 0 && StringUtil.findCause(e, QueryCancelledException.class) != null) timedOut = cancelled = true;
      if (cancelled) {
        try {
          checkCancelled();
          ex = DriverSupport.wrap(e);
        } catch (SQLException c) {
          ex = c;
        }
      } else {
        ex = DriverSupport.wrap(e);
      }
      log.log(1, LogCategories.EXEC, "Statement failed after {0} ms.", System.currentTimeMillis() - start);
      log.log(1, LogCategories.EXEC, ex);
      throw ex;
    } finally {
      if (timer != null) timer.cancel();
      running = null;
      if (cursor != null) {
        try {
          root.closeCursor(cursor);
        } catch (Exception ignore) {
          ErrorLog.log(ignore);
        }
      }
    }
  }

  /**
   * OUT parameters of a call come back as the columns of the result's first row: each takes the
   * column named like the procedure's parameter at its position, else the next unclaimed column.
   */
  private void readOutParameters(SqlCommand cmd) throws Exception {
    if (outTypes.isEmpty() || cmd.getType() != StatementKind.EXECUTE || resultSetType != ResultSet.TYPE_FORWARD_ONLY) return;
    ParameterInfo[] ps = procedureParameters();
    JdbcResultSet rs = result;
    result = null;
    if (rs.next()) {
      int next = 1, n = rs.getColumns().length;
      for (Map.Entry<Integer, Integer> e : outTypes.entrySet()) {
        int col = -1;
        if (ps != null && e.getKey() <= ps.length && ps[e.getKey() - 1].getName() != null) {
          try {
            col = rs.findColumn(ps[e.getKey() - 1].getName());
          } catch (SQLException notThere) {
            col = -1;
          }
        }
        if (col < 0 && next <= n) col = next++;
        if (col > 0) outValues.put(e.getKey(), rs.getObject(col));
      }
    }
    rs.close();
  }

  private void doCancel() {
    cancelled = true;
    ExecuteRequest r = running;
    if (r != null) r.cancel();
  }

  private void closeResult() throws SQLException {
    if (result != null) {
      JdbcResultSet r = result;
      result = null;
      boolean keep = closeOnCompletion;
      closeOnCompletion = false;
      r.close();
      closeOnCompletion = keep;
    }
  }

  // ---- Statement ----
  @Override public ResultSet executeQuery(String text) throws SQLException {
    if (!run(text, null)) throw new SQLException("The statement gave no result set: " + text, "07000");
    return result;
  }
  @Override public int executeUpdate(String text) throws SQLException {
    if (run(text, null)) throw new SQLException("The statement gave a result set; use executeQuery: " + text, "07000");
    return updateCount;
  }
  @Override public boolean execute(String text) throws SQLException { return run(text, null); }
  @Override public boolean execute(String text, int keys) throws SQLException { return execute(text); }
  @Override public boolean execute(String text, int[] columns) throws SQLException { return execute(text); }
  @Override public boolean execute(String text, String[] columns) throws SQLException { return execute(text); }
  @Override public int executeUpdate(String text, int keys) throws SQLException { return executeUpdate(text); }
  @Override public int executeUpdate(String text, int[] columns) throws SQLException { return executeUpdate(text); }
  @Override public int executeUpdate(String text, String[] columns) throws SQLException { return executeUpdate(text); }

  @Override
  public void close() throws SQLException {
    if (closed) return;
    closeResult();
    closed = true;
    Object conn = core.getConnection();
    if (conn instanceof JdbcConnectionBase) ((JdbcConnectionBase) conn).forget(this);
  }

  @Override public int getMaxFieldSize() throws SQLException { checkOpen(); return maxFieldSize; }
  @Override public void setMaxFieldSize(int max) throws SQLException { checkOpen(); maxFieldSize = max; }
  @Override public int getMaxRows() throws SQLException { checkOpen(); return maxRows; }
  @Override public void setMaxRows(int max) throws SQLException {
    checkOpen();
    if (max < 0) throw new SQLException("MaxRows must not be negative.");
    maxRows = max;
  }
  @Override public void setEscapeProcessing(boolean enable) throws SQLException { checkOpen(); }
  @Override public int getQueryTimeout() throws SQLException { checkOpen(); return queryTimeout; }
  @Override public void setQueryTimeout(int seconds) throws SQLException {
    checkOpen();
    if (seconds < 0) throw new SQLException("The query timeout must not be negative.");
    queryTimeout = seconds;
  }
  @Override public void cancel() throws SQLException { checkOpen(); doCancel(); }
  @Override public SQLWarning getWarnings() throws SQLException { checkOpen(); return warnings; }
  @Override public void clearWarnings() throws SQLException { warnings = null; }
  @Override public void setCursorName(String name) throws SQLException { throw new SQLFeatureNotSupportedException("Named cursors are not supported."); }
  @Override public ResultSet getResultSet() throws SQLException { checkOpen(); return result; }
  @Override public int getUpdateCount() throws SQLException { checkOpen(); return result != null ? -1 : updateCount; }
  @Override public boolean getMoreResults() throws SQLException { return getMoreResults(CLOSE_CURRENT_RESULT); }
  @Override public boolean getMoreResults(int current) throws SQLException {
    checkOpen();
    closeResult();
    updateCount = -1;
    return false;
  }
  @Override public void setFetchDirection(int direction) throws SQLException { checkOpen(); }
  @Override public int getFetchDirection() throws SQLException { return ResultSet.FETCH_FORWARD; }
  @Override public void setFetchSize(int rows) throws SQLException { checkOpen(); fetchSize = rows; }
  @Override public int getFetchSize() throws SQLException { return fetchSize; }
  @Override public int getResultSetConcurrency() throws SQLException { return resultSetConcurrency; }
  @Override public int getResultSetType() throws SQLException { return resultSetType; }
  @Override public int getResultSetHoldability() throws SQLException { return resultSetHoldability; }

  @Override public void addBatch(String text) throws SQLException { checkOpen(); batch.add(text); }
  @Override public void addBatch() throws SQLException { checkOpen(); prepared(); batch.add(bind()); }
  @Override public void clearBatch() throws SQLException { checkOpen(); batch.clear(); }

  @Override
  public int[] executeBatch() throws SQLException {
    checkOpen();
    int[] counts = new int[batch.size()];
    try {
      if (insertThroughTempTable(counts)) return counts;
      for (int i = 0; i < counts.length; i++) {
        Object item = batch.get(i);
        try {
          boolean rs = item instanceof String ? run((String) item, null) : run(prepared(), (ParameterList) item);
          if (rs) {
            closeResult();
            throw new SQLException("A statement of the batch gave a result set.", "07000");
          }
          counts[i] = updateCount;
        } catch (SQLException e) {
          int[] done = java.util.Arrays.copyOf(counts, i);
          throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), done, e);
        }
      }
    } finally {
      batch.clear();
    }
    updateCount = -1;
    return counts;
  }

  /**
   * A batch of INSERT ... VALUES parameter sets goes through the table's "#TEMP" table: each set is
   * kept in the session's cache, one INSERT ... SELECT writes them all, and AffectedRowsCounter
   * counts the rows it reports in LastResultInfo. False when the batch is not of that kind.
   */
  private boolean insertThroughTempTable(int[] counts) throws SQLException {
    SqlStatement s;
    try {
      s = sql == null ? null : SqlCommand.parse(sql).getStatement();
    } catch (Exception e) {
      return false;
    }
    if (!(s instanceof InsertStatement) || s.getFilter() != null || ((InsertStatement) s).getColumns().isEmpty()) return false;
    for (Object item : batch) if (!(item instanceof ParameterList)) return false;
    String table = s.getTableName().getName(), temp = table + "#TEMP";
    Database db = core.getSettings();
    if (table.toUpperCase().endsWith("#TEMP") || db.getCache().contains(temp)) return false;
    StringBuilder columns = new StringBuilder();
    for (ColumnRef c : ((InsertStatement) s).getColumns()) columns.append(columns.length() == 0 ? "" : ", ").append(SqlFormatter.quote(c.getName()));
    s.setTable(new TableName(null, null, temp, null));
    try {
      for (Object item : batch) run(SqlFormatter.instance().format(s), (ParameterList) item);
      run("INSERT INTO " + SqlFormatter.quote(table) + " (" + columns + ") SELECT " + columns + " FROM " + SqlFormatter.quote(temp), null);
      int total = new AffectedRowsCounter().countAffectedRows(db, null);
      if (total != counts.length) {
        Object error = db.getCache().find("LastResultInfo", "ErrorMessage");
        throw new BatchUpdateException("The batch insert into " + table + " failed" + (error == null ? "." : ": " + error),
            "HY000", 0, new int[0]);
      }
      java.util.Arrays.fill(counts, 1);
      updateCount = -1;
      return true;
    } catch (BatchUpdateException e) {
      throw e;
    } catch (Exception e) {
      SQLException ex = DriverSupport.wrap(e);
      throw new BatchUpdateException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), new int[0], ex);
    } finally {
      db.getCache().put(temp, null);
    }
  }

  @Override public Connection getConnection() throws SQLException { checkOpen(); return (Connection) core.getConnection(); }
  @Override public ResultSet getGeneratedKeys() throws SQLException {
    checkOpen();
    try {
      return new JdbcResultSet(this, JdbcResultSet.rowsOf(new ColumnInfo[0], new ArrayList<Object[]>()), ResultSet.TYPE_FORWARD_ONLY, 0, null);
    } catch (Exception e) {
      throw DriverSupport.wrap(e);
    }
  }
  @Override public boolean isClosed() { return closed; }
  @Override public void setPoolable(boolean value) throws SQLException { checkOpen(); poolable = value; }
  @Override public boolean isPoolable() throws SQLException { checkOpen(); return poolable; }
  @Override public void closeOnCompletion() throws SQLException { checkOpen(); closeOnCompletion = true; }
  @Override public boolean isCloseOnCompletion() throws SQLException { checkOpen(); return closeOnCompletion; }
  @Override public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw new SQLException("Cannot unwrap to " + iface.getName()); }
  @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

  // ---- PreparedStatement ----
  @Override public ResultSet executeQuery() throws SQLException {
    if (!run(prepared(), bind())) throw new SQLException("The statement gave no result set: " + sql, "07000");
    return result;
  }
  @Override public int executeUpdate() throws SQLException {
    if (run(prepared(), bind())) throw new SQLException("The statement gave a result set; use executeQuery: " + sql, "07000");
    return updateCount;
  }
  @Override public boolean execute() throws SQLException { return run(prepared(), bind()); }

  private void set(int index, Object value) throws SQLException {
    checkOpen();
    if (index < 1) throw new SQLException("Parameter index " + index + " is out of range; parameters count from 1.", "07009");
    params.put(index, value);
  }

  private void set(String name, Object value) throws SQLException {
    checkOpen();
    named.put(name.startsWith("@") ? name : "@" + name, value);
  }

  private static String read(Reader r, long length) throws SQLException {
    if (r == null) return null;
    try {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[8192];
      for (int n; (length < 0 || sb.length() < length) && (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
      return length >= 0 && sb.length() > length ? sb.substring(0, (int) length) : sb.toString();
    } catch (java.io.IOException e) {
      throw new SQLException("Could not read the parameter value: " + e.getMessage(), e);
    }
  }

  private static byte[] read(InputStream in, long length) throws SQLException {
    if (in == null) return null;
    try {
      byte[] all = in.readAllBytes();
      return length >= 0 && all.length > length ? java.util.Arrays.copyOf(all, (int) length) : all;
    } catch (java.io.IOException e) {
      throw new SQLException("Could not read the parameter value: " + e.getMessage(), e);
    }
  }

  private static Object ascii(InputStream in, long length) throws SQLException {
    byte[] b = read(in, length);
    return b == null ? null : new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  @Override public void setNull(int i, int sqlType) throws SQLException { set(i, null); }
  @Override public void setBoolean(int i, boolean x) throws SQLException { set(i, x); }
  @Override public void setByte(int i, byte x) throws SQLException { set(i, x); }
  @Override public void setShort(int i, short x) throws SQLException { set(i, x); }
  @Override public void setInt(int i, int x) throws SQLException { set(i, x); }
  @Override public void setLong(int i, long x) throws SQLException { set(i, x); }
  @Override public void setFloat(int i, float x) throws SQLException { set(i, x); }
  @Override public void setDouble(int i, double x) throws SQLException { set(i, x); }
  @Override public void setBigDecimal(int i, BigDecimal x) throws SQLException { set(i, x); }
  @Override public void setString(int i, String x) throws SQLException { set(i, x); }
  @Override public void setBytes(int i, byte[] x) throws SQLException { set(i, x); }
  @Override public void setDate(int i, Date x) throws SQLException { set(i, x); }
  @Override public void setTime(int i, Time x) throws SQLException { set(i, x); }
  @Override public void setTimestamp(int i, Timestamp x) throws SQLException { set(i, x); }
  @Override public void setAsciiStream(int i, InputStream x, int len) throws SQLException { set(i, ascii(x, len)); }
  @Override public void setUnicodeStream(int i, InputStream x, int len) throws SQLException { byte[] b = read(x, len); set(i, b == null ? null : new String(b, java.nio.charset.StandardCharsets.UTF_16BE)); }
  @Override public void setBinaryStream(int i, InputStream x, int len) throws SQLException { set(i, read(x, len)); }
  @Override public void clearParameters() throws SQLException { checkOpen(); params.clear(); named.clear(); }
  @Override public void setObject(int i, Object x, int sqlType) throws SQLException { set(i, x); }
  @Override public void setObject(int i, Object x) throws SQLException { set(i, x); }
  @Override public void setCharacterStream(int i, Reader r, int len) throws SQLException { set(i, read(r, len)); }
  @Override public void setRef(int i, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException("setRef is not supported."); }
  @Override public void setBlob(int i, Blob x) throws SQLException { set(i, x == null ? null : x.getBytes(1, (int) x.length())); }
  @Override public void setClob(int i, Clob x) throws SQLException { set(i, x == null ? null : x.getSubString(1, (int) x.length())); }
  @Override public void setArray(int i, Array x) throws SQLException { throw new SQLFeatureNotSupportedException("setArray is not supported."); }
  @Override public ResultSetMetaData getMetaData() throws SQLException { checkOpen(); return result == null ? null : result.getMetaData(); }
  @Override public void setDate(int i, Date x, Calendar cal) throws SQLException { set(i, x); }
  @Override public void setTime(int i, Time x, Calendar cal) throws SQLException { set(i, x); }
  @Override public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException { set(i, x); }
  @Override public void setNull(int i, int sqlType, String typeName) throws SQLException { set(i, null); }
  @Override public void setURL(int i, URL x) throws SQLException { set(i, x == null ? null : x.toString()); }
  @Override public void setRowId(int i, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("setRowId is not supported."); }
  @Override public void setNString(int i, String x) throws SQLException { set(i, x); }
  @Override public void setNCharacterStream(int i, Reader r, long len) throws SQLException { set(i, read(r, len)); }
  @Override public void setNClob(int i, NClob x) throws SQLException { setClob(i, x); }
  @Override public void setClob(int i, Reader r, long len) throws SQLException { set(i, read(r, len)); }
  @Override public void setBlob(int i, InputStream x, long len) throws SQLException { set(i, read(x, len)); }
  @Override public void setNClob(int i, Reader r, long len) throws SQLException { set(i, read(r, len)); }
  @Override public void setSQLXML(int i, SQLXML x) throws SQLException { set(i, x == null ? null : x.getString()); }
  @Override public void setObject(int i, Object x, int sqlType, int scale) throws SQLException { set(i, x); }
  @Override public void setAsciiStream(int i, InputStream x, long len) throws SQLException { set(i, ascii(x, len)); }
  @Override public void setBinaryStream(int i, InputStream x, long len) throws SQLException { set(i, read(x, len)); }
  @Override public void setCharacterStream(int i, Reader r, long len) throws SQLException { set(i, read(r, len)); }
  @Override public void setAsciiStream(int i, InputStream x) throws SQLException { set(i, ascii(x, -1)); }
  @Override public void setBinaryStream(int i, InputStream x) throws SQLException { set(i, read(x, -1)); }
  @Override public void setCharacterStream(int i, Reader r) throws SQLException { set(i, read(r, -1)); }
  @Override public void setNCharacterStream(int i, Reader r) throws SQLException { set(i, read(r, -1)); }
  @Override public void setClob(int i, Reader r) throws SQLException { set(i, read(r, -1)); }
  @Override public void setBlob(int i, InputStream x) throws SQLException { set(i, read(x, -1)); }
  @Override public void setNClob(int i, Reader r) throws SQLException { set(i, read(r, -1)); }

  @Override
  public ParameterMetaData getParameterMetaData() throws SQLException {
    checkOpen();
    return new cdata.jdbc.access.AccessCallableParameterMetaData(describeParameters());
  }

  // ---- CallableStatement ----
  @Override public void registerOutParameter(int i, int sqlType) throws SQLException { checkOpen(); outTypes.put(i, sqlType); }
  @Override public void registerOutParameter(int i, int sqlType, int scale) throws SQLException { registerOutParameter(i, sqlType); }
  @Override public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException { registerOutParameter(i, sqlType); }
  @Override public void registerOutParameter(String name, int sqlType) throws SQLException { registerOutParameter(index(name), sqlType); }
  @Override public void registerOutParameter(String name, int sqlType, int scale) throws SQLException { registerOutParameter(index(name), sqlType); }
  @Override public void registerOutParameter(String name, int sqlType, String typeName) throws SQLException { registerOutParameter(index(name), sqlType); }

  private Object out(int i) throws SQLException {
    checkOpen();
    if (!outTypes.containsKey(i)) throw new SQLException("Parameter " + i + " was not registered as an OUT parameter.", "07009");
    Object v = outValues.get(i);
    lastWasNull = v == null;
    return v;
  }

  /** The position of a named parameter among the procedure's parameters. */
  private int index(String name) throws SQLException {
    String key = name.startsWith("@") ? name.substring(1) : name;
    ParameterInfo[] ps = procedureParameters();
    for (int i = 0; ps != null && i < ps.length; i++) {
      String n = ps[i].getName();
      if (n != null && (n.equalsIgnoreCase(key) || n.equalsIgnoreCase("@" + key))) return i + 1;
    }
    throw new SQLException("The procedure has no parameter named " + name + ".", "07009");
  }

  @Override public boolean wasNull() throws SQLException { checkOpen(); return lastWasNull; }
  @Override public String getString(int i) throws SQLException { return JdbcValues.toStr(out(i)); }
  @Override public boolean getBoolean(int i) throws SQLException { return JdbcValues.toBoolean(out(i)); }
  @Override public byte getByte(int i) throws SQLException { return (byte) JdbcValues.toLong(out(i)); }
  @Override public short getShort(int i) throws SQLException { return (short) JdbcValues.toLong(out(i)); }
  @Override public int getInt(int i) throws SQLException { return (int) JdbcValues.toLong(out(i)); }
  @Override public long getLong(int i) throws SQLException { return JdbcValues.toLong(out(i)); }
  @Override public float getFloat(int i) throws SQLException { return (float) JdbcValues.toDouble(out(i)); }
  @Override public double getDouble(int i) throws SQLException { return JdbcValues.toDouble(out(i)); }
  @Override public BigDecimal getBigDecimal(int i, int scale) throws SQLException { BigDecimal d = getBigDecimal(i); return d == null ? null : d.setScale(scale, java.math.RoundingMode.HALF_UP); }
  @Override public byte[] getBytes(int i) throws SQLException { return JdbcValues.toBytes(out(i)); }
  @Override public Date getDate(int i) throws SQLException { return JdbcValues.toDate(out(i), null); }
  @Override public Time getTime(int i) throws SQLException { return JdbcValues.toTime(out(i), null); }
  @Override public Timestamp getTimestamp(int i) throws SQLException { return JdbcValues.timestamp(out(i), null); }
  @Override public Object getObject(int i) throws SQLException { return out(i); }
  @Override public BigDecimal getBigDecimal(int i) throws SQLException { return JdbcValues.toBigDecimal(out(i)); }
  @Override public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { return out(i); }
  @Override public Ref getRef(int i) throws SQLException { throw new SQLFeatureNotSupportedException("getRef is not supported."); }
  @Override public Blob getBlob(int i) throws SQLException { byte[] b = getBytes(i); return b == null ? null : new javax.sql.rowset.serial.SerialBlob(b); }
  @Override public Clob getClob(int i) throws SQLException { String s = getString(i); return s == null ? null : new javax.sql.rowset.serial.SerialClob(s.toCharArray()); }
  @Override public Array getArray(int i) throws SQLException { throw new SQLFeatureNotSupportedException("getArray is not supported."); }
  @Override public Date getDate(int i, Calendar cal) throws SQLException { return JdbcValues.toDate(out(i), cal); }
  @Override public Time getTime(int i, Calendar cal) throws SQLException { return JdbcValues.toTime(out(i), cal); }
  @Override public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { return JdbcValues.timestamp(out(i), cal); }
  @Override public URL getURL(int i) throws SQLException { String s = getString(i); try { return s == null ? null : new URL(s); } catch (java.net.MalformedURLException e) { throw new SQLException("Not a URL: " + s, "22018"); } }
  @Override public RowId getRowId(int i) throws SQLException { throw new SQLFeatureNotSupportedException("getRowId is not supported."); }
  @Override public NClob getNClob(int i) throws SQLException { throw new SQLFeatureNotSupportedException("getNClob is not supported."); }
  @Override public SQLXML getSQLXML(int i) throws SQLException { throw new SQLFeatureNotSupportedException("getSQLXML is not supported."); }
  @Override public String getNString(int i) throws SQLException { return getString(i); }
  @Override public Reader getNCharacterStream(int i) throws SQLException { return getCharacterStream(i); }
  @Override public Reader getCharacterStream(int i) throws SQLException { String s = getString(i); return s == null ? null : new java.io.StringReader(s); }
  @Override public <T> T getObject(int i, Class<T> type) throws SQLException { return JdbcValues.convert(out(i), type); }

  @Override public String getString(String n) throws SQLException { return getString(index(n)); }
  @Override public boolean getBoolean(String n) throws SQLException { return getBoolean(index(n)); }
  @Override public byte getByte(String n) throws SQLException { return getByte(index(n)); }
  @Override public short getShort(String n) throws SQLException { return getShort(index(n)); }
  @Override public int getInt(String n) throws SQLException { return getInt(index(n)); }
  @Override public long getLong(String n) throws SQLException { return getLong(index(n)); }
  @Override public float getFloat(String n) throws SQLException { return getFloat(index(n)); }
  @Override public double getDouble(String n) throws SQLException { return getDouble(index(n)); }
  @Override public byte[] getBytes(String n) throws SQLException { return getBytes(index(n)); }
  @Override public Date getDate(String n) throws SQLException { return getDate(index(n)); }
  @Override public Time getTime(String n) throws SQLException { return getTime(index(n)); }
  @Override public Timestamp getTimestamp(String n) throws SQLException { return getTimestamp(index(n)); }
  @Override public Object getObject(String n) throws SQLException { return getObject(index(n)); }
  @Override public BigDecimal getBigDecimal(String n) throws SQLException { return getBigDecimal(index(n)); }
  @Override public Object getObject(String n, Map<String, Class<?>> map) throws SQLException { return getObject(index(n), map); }
  @Override public Ref getRef(String n) throws SQLException { return getRef(index(n)); }
  @Override public Blob getBlob(String n) throws SQLException { return getBlob(index(n)); }
  @Override public Clob getClob(String n) throws SQLException { return getClob(index(n)); }
  @Override public Array getArray(String n) throws SQLException { return getArray(index(n)); }
  @Override public Date getDate(String n, Calendar cal) throws SQLException { return getDate(index(n), cal); }
  @Override public Time getTime(String n, Calendar cal) throws SQLException { return getTime(index(n), cal); }
  @Override public Timestamp getTimestamp(String n, Calendar cal) throws SQLException { return getTimestamp(index(n), cal); }
  @Override public URL getURL(String n) throws SQLException { return getURL(index(n)); }
  @Override public RowId getRowId(String n) throws SQLException { return getRowId(index(n)); }
  @Override public NClob getNClob(String n) throws SQLException { return getNClob(index(n)); }
  @Override public SQLXML getSQLXML(String n) throws SQLException { return getSQLXML(index(n)); }
  @Override public String getNString(String n) throws SQLException { return getNString(index(n)); }
  @Override public Reader getNCharacterStream(String n) throws SQLException { return getNCharacterStream(index(n)); }
  @Override public Reader getCharacterStream(String n) throws SQLException { return getCharacterStream(index(n)); }
  @Override public <T> T getObject(String n, Class<T> type) throws SQLException { return getObject(index(n), type); }

  @Override public void setURL(String n, URL x) throws SQLException { set(n, x == null ? null : x.toString()); }
  @Override public void setNull(String n, int sqlType) throws SQLException { set(n, null); }
  @Override public void setBoolean(String n, boolean x) throws SQLException { set(n, x); }
  @Override public void setByte(String n, byte x) throws SQLException { set(n, x); }
  @Override public void setShort(String n, short x) throws SQLException { set(n, x); }
  @Override public void setInt(String n, int x) throws SQLException { set(n, x); }
  @Override public void setLong(String n, long x) throws SQLException { set(n, x); }
  @Override public void setFloat(String n, float x) throws SQLException { set(n, x); }
  @Override public void setDouble(String n, double x) throws SQLException { set(n, x); }
  @Override public void setBigDecimal(String n, BigDecimal x) throws SQLException { set(n, x); }
  @Override public void setString(String n, String x) throws SQLException { set(n, x); }
  @Override public void setBytes(String n, byte[] x) throws SQLException { set(n, x); }
  @Override public void setDate(String n, Date x) throws SQLException { set(n, x); }
  @Override public void setTime(String n, Time x) throws SQLException { set(n, x); }
  @Override public void setTimestamp(String n, Timestamp x) throws SQLException { set(n, x); }
  @Override public void setAsciiStream(String n, InputStream x, int len) throws SQLException { set(n, ascii(x, len)); }
  @Override public void setBinaryStream(String n, InputStream x, int len) throws SQLException { set(n, read(x, len)); }
  @Override public void setObject(String n, Object x, int sqlType, int scale) throws SQLException { set(n, x); }
  @Override public void setObject(String n, Object x, int sqlType) throws SQLException { set(n, x); }
  @Override public void setObject(String n, Object x) throws SQLException { set(n, x); }
  @Override public void setCharacterStream(String n, Reader r, int len) throws SQLException { set(n, read(r, len)); }
  @Override public void setDate(String n, Date x, Calendar cal) throws SQLException { set(n, x); }
  @Override public void setTime(String n, Time x, Calendar cal) throws SQLException { set(n, x); }
  @Override public void setTimestamp(String n, Timestamp x, Calendar cal) throws SQLException { set(n, x); }
  @Override public void setNull(String n, int sqlType, String typeName) throws SQLException { set(n, null); }
  @Override public void setRowId(String n, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("setRowId is not supported."); }
  @Override public void setNString(String n, String x) throws SQLException { set(n, x); }
  @Override public void setNCharacterStream(String n, Reader r, long len) throws SQLException { set(n, read(r, len)); }
  @Override public void setNClob(String n, NClob x) throws SQLException { set(n, x == null ? null : x.getSubString(1, (int) x.length())); }
  @Override public void setClob(String n, Reader r, long len) throws SQLException { set(n, read(r, len)); }
  @Override public void setBlob(String n, InputStream x, long len) throws SQLException { set(n, read(x, len)); }
  @Override public void setNClob(String n, Reader r, long len) throws SQLException { set(n, read(r, len)); }
  @Override public void setSQLXML(String n, SQLXML x) throws SQLException { set(n, x == null ? null : x.getString()); }
  @Override public void setBlob(String n, Blob x) throws SQLException { set(n, x == null ? null : x.getBytes(1, (int) x.length())); }
  @Override public void setClob(String n, Clob x) throws SQLException { set(n, x == null ? null : x.getSubString(1, (int) x.length())); }
  @Override public void setAsciiStream(String n, InputStream x, long len) throws SQLException { set(n, ascii(x, len)); }
  @Override public void setBinaryStream(String n, InputStream x, long len) throws SQLException { set(n, read(x, len)); }
  @Override public void setCharacterStream(String n, Reader r, long len) throws SQLException { set(n, read(r, len)); }
  @Override public void setAsciiStream(String n, InputStream x) throws SQLException { set(n, ascii(x, -1)); }
  @Override public void setBinaryStream(String n, InputStream x) throws SQLException { set(n, read(x, -1)); }
  @Override public void setCharacterStream(String n, Reader r) throws SQLException { set(n, read(r, -1)); }
  @Override public void setNCharacterStream(String n, Reader r) throws SQLException { set(n, read(r, -1)); }
  @Override public void setClob(String n, Reader r) throws SQLException { set(n, read(r, -1)); }
  @Override public void setBlob(String n, InputStream x) throws SQLException { set(n, read(x, -1)); }
  @Override public void setNClob(String n, Reader r) throws SQLException { set(n, read(r, -1)); }

  /** The name of the procedure a call statement runs, or null. */
  private String procedureName() {
    try {
      SqlCommand cmd = SqlCommand.parse(prepared());
      SqlStatement st = cmd.getStatement();
      return st instanceof ExecStatement ? ((ExecStatement) st).getProcedureName() : null;
    } catch (Exception e) {
      return null;
    }
  }

  private ParameterInfo[] procedureParameters() throws SQLException {
    String name = procedureName();
    if (name == null) return null;
    try {
      return core.getRootContext().getProcedureParameters(null, null, name);
    } catch (Exception e) {
      throw DriverSupport.wrap(e);
    }
  }

  /** The statement's parameters: the procedure's for a call, else one per ? in the SQL. */
  private ProcedureInfo describeParameters() throws SQLException {
    String text = prepared();
    ParameterInfo[] ps = procedureParameters();
    if (ps != null) ps = java.util.Arrays.stream(ps).filter(p -> p.getDirection() != java.sql.DatabaseMetaData.procedureColumnResult)
        .toArray(ParameterInfo[]::new);
    if (ps == null) {
      int n = countMarkers(text);
      ps = new ParameterInfo[n];
      for (int i = 0; i < n; i++) ps[i] = new ParameterInfo(i + 1, "?" + (i + 1));
    }
    return new ProcedureInfo(procedureName(), ps);
  }

  /** The ? markers outside quotes, brackets and comments. */
  static int countMarkers(String text) {
    int n = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'' || c == '"' || c == '[' || c == '`') {
        char end = c == '[' ? ']' : c;
        i = text.indexOf(end, i + 1);
        if (i < 0) break;
      } else if (c == '-' && text.startsWith("--", i)) {
        i = text.indexOf('\n', i);
        if (i < 0) break;
      } else if (c == '?') {
        n++;
      }
    }
    return n;
  }
}
