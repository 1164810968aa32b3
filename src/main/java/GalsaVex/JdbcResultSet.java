package GalsaVex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A read-only java.sql.ResultSet over the rows of ExtendedResults. Forward-only results are read
 * as they are walked; scrollable ones are read whole on first use.
 */
public class JdbcResultSet implements ResultSet {
  private final Statement statement;
  private final ExtendedResults results;
  private final AutoCloseable onClose;
  private final JdbcCallableStatementBase owner;
  private final ColumnInfo[] columns;
  private final int type;
  private final int maxRows;
  private final Map<String, Integer> index = new HashMap<String, Integer>();
  private List<Object[]> rows;
  private Object[] current;
  private int row;
  private boolean done;
  private boolean pastEnd;
  private boolean closed;
  private boolean wasNull;
  private int fetchSize;
  private SQLWarning warnings;

  public JdbcResultSet(Statement statement, ExtendedResults results, int type, int maxRows, AutoCloseable onClose) throws Exception {
    this.statement = statement;
    this.results = results;
    this.onClose = onClose;
    this.owner = statement instanceof JdbcCallableStatementBase ? (JdbcCallableStatementBase) statement : null;
    this.type = type;
    this.maxRows = maxRows;
    ColumnInfo[] cols = results.getColumnMetadata();
    this.columns = cols == null ? new ColumnInfo[0] : cols;
    for (int i = columns.length - 1; i >= 0; i--) {
      if (columns[i].getName() != null) index.put(columns[i].getName().toLowerCase(), i + 1);
      if (columns[i].getLabel() != null) index.put(columns[i].getLabel().toLowerCase(), i + 1);
    }
  }

  /** Results over rows held in memory (used for metadata). */
  public static ExtendedResults rowsOf(final ColumnInfo[] columns, final List<Object[]> data) {
    return new ExtendedResults() {
      int pos = -1;
      public void setObserver(Observer observer) { }
      public boolean isBeforeFirst() { if (pos >= 0) pos--; return pos >= 0; }
      public boolean next() { if (pos < data.size()) pos++; return pos < data.size(); }
      public boolean moveRelative(int n) { pos = n < 0 ? -1 : Math.min(data.size(), pos + n); return pos >= 0 && pos < data.size(); }
      public void close() { }
      public ColumnInfo[] getColumnMetadata() { return columns; }
      public Object getColumnValue(int i) { return data.get(pos)[i]; }
      public Object getTypedValue(int i, int t) { return data.get(pos)[i]; }
      public int getColumnCount() { return columns.length; }
      public int getRowCount() { return data.size(); }
    };
  }

  ColumnInfo[] getColumns() {
    return columns;
  }

  private void checkOpen() throws SQLException {
    if (closed) throw new SQLException("The result set is closed.", "24000");
  }

  private Object[] fetch() throws Exception {
    if (owner != null) owner.checkCancelled();
    if (done || maxRows > 0 && row >= maxRows || !results.next()) {
      done = true;
      return null;
    }
    Object[] values = new Object[columns.length];
    for (int i = 0; i < values.length; i++) values[i] = results.getColumnValue(i);
    return values;
  }

  private void loadAll() throws SQLException {
    if (rows != null) return;
    if (type == TYPE_FORWARD_ONLY) throw new SQLException("The result set is forward only.", "24000");
    rows = new ArrayList<Object[]>();
    try {
      int saved = row;
      row = 0;
      for (Object[] r; (r = fetch()) != null; row++) rows.add(r);
      row = saved;
    } catch (Exception e) {
      throw DriverSupport.wrap(e);
    }
  }

  @Override
  public boolean next() throws SQLException {
    checkOpen();
    if (rows != null || type != TYPE_FORWARD_ONLY) return moveTo(row + 1);
    try {
      current = fetch();
    } catch (Exception e) {
      throw DriverSupport.wrap(e);
    }
    if (current != null || !pastEnd) row++;
    pastEnd = current == null;
    return current != null;
  }

  private boolean moveTo(int target) throws SQLException {
    loadAll();
    row = Math.max(0, Math.min(rows.size() + 1, target));
    current = row >= 1 && row <= rows.size() ? rows.get(row - 1) : null;
    return current != null;
  }

  private Object value(int column) throws SQLException {
    checkOpen();
    if (column < 1 || column > columns.length) throw new SQLException("Column index " + column + " is out of range (1-" + columns.length + ").", "07009");
    if (current == null) throw new SQLException("There is no current row.", "24000");
    Object v = current[column - 1];
    wasNull = v == null;
    return v;
  }

  @Override
  public void close() throws SQLException {
    if (closed) return;
    closed = true;
    try {
      results.close();
      if (onClose != null) onClose.close();
    } catch (Exception e) {
      throw DriverSupport.wrap(e);
    }
  }

  @Override public boolean wasNull() throws SQLException { checkOpen(); return wasNull; }
  @Override public String getString(int c) throws SQLException { return JdbcValues.toStr(value(c)); }
  @Override public boolean getBoolean(int c) throws SQLException { return JdbcValues.toBoolean(value(c)); }
  @Override public byte getByte(int c) throws SQLException { return (byte) JdbcValues.toLong(value(c)); }
  @Override public short getShort(int c) throws SQLException { return (short) JdbcValues.toLong(value(c)); }
  @Override public int getInt(int c) throws SQLException { return (int) JdbcValues.toLong(value(c)); }
  @Override public long getLong(int c) throws SQLException { return JdbcValues.toLong(value(c)); }
  @Override public float getFloat(int c) throws SQLException { return (float) JdbcValues.toDouble(value(c)); }
  @Override public double getDouble(int c) throws SQLException { return JdbcValues.toDouble(value(c)); }
  @Override public BigDecimal getBigDecimal(int c, int scale) throws SQLException { BigDecimal d = getBigDecimal(c); return d == null ? null : d.setScale(scale, java.math.RoundingMode.HALF_UP); }
  @Override public BigDecimal getBigDecimal(int c) throws SQLException { return JdbcValues.toBigDecimal(value(c)); }
  @Override public byte[] getBytes(int c) throws SQLException { return JdbcValues.toBytes(value(c)); }
  @Override public Date getDate(int c) throws SQLException { return JdbcValues.toDate(value(c), null); }
  @Override public Time getTime(int c) throws SQLException { return JdbcValues.toTime(value(c), null); }
  @Override public Timestamp getTimestamp(int c) throws SQLException { return JdbcValues.timestamp(value(c), null); }
  @Override public Date getDate(int c, Calendar cal) throws SQLException { return JdbcValues.toDate(value(c), cal); }
  @Override public Time getTime(int c, Calendar cal) throws SQLException { return JdbcValues.toTime(value(c), cal); }
  @Override public Timestamp getTimestamp(int c, Calendar cal) throws SQLException { return JdbcValues.timestamp(value(c), cal); }
  @Override public InputStream getAsciiStream(int c) throws SQLException { byte[] b = getBytes(c); return b == null ? null : new ByteArrayInputStream(b); }
  @Override public InputStream getUnicodeStream(int c) throws SQLException { return getAsciiStream(c); }
  @Override public InputStream getBinaryStream(int c) throws SQLException { return getAsciiStream(c); }
  @Override public Reader getCharacterStream(int c) throws SQLException { String s = getString(c); return s == null ? null : new StringReader(s); }
  @Override public Reader getNCharacterStream(int c) throws SQLException { return getCharacterStream(c); }
  @Override public String getNString(int c) throws SQLException { return getString(c); }
  @Override public Object getObject(int c) throws SQLException { return JdbcValues.toJdbc(value(c), columns[c - 1].getSqlType()); }
  @Override public Object getObject(int c, Map<String, Class<?>> map) throws SQLException { return getObject(c); }
  @Override public <T> T getObject(int c, Class<T> t) throws SQLException { return JdbcValues.convert(value(c), t); }
  @Override public URL getURL(int c) throws SQLException {
    String s = getString(c);
    try { return s == null ? null : new URL(s); } catch (java.net.MalformedURLException e) { throw new SQLException("Not a URL: " + s, "22018"); }
  }
  @Override public Ref getRef(int c) throws SQLException { throw unsupported("getRef"); }
  @Override public Blob getBlob(int c) throws SQLException { byte[] b = getBytes(c); return b == null ? null : new javax.sql.rowset.serial.SerialBlob(b); }
  @Override public Clob getClob(int c) throws SQLException { String s = getString(c); return s == null ? null : new javax.sql.rowset.serial.SerialClob(s.toCharArray()); }
  @Override public NClob getNClob(int c) throws SQLException { throw unsupported("getNClob"); }
  @Override public Array getArray(int c) throws SQLException { throw unsupported("getArray"); }
  @Override public RowId getRowId(int c) throws SQLException { throw unsupported("getRowId"); }
  @Override public SQLXML getSQLXML(int c) throws SQLException { throw unsupported("getSQLXML"); }

  @Override public String getString(String c) throws SQLException { return getString(findColumn(c)); }
  @Override public boolean getBoolean(String c) throws SQLException { return getBoolean(findColumn(c)); }
  @Override public byte getByte(String c) throws SQLException { return getByte(findColumn(c)); }
  @Override public short getShort(String c) throws SQLException { return getShort(findColumn(c)); }
  @Override public int getInt(String c) throws SQLException { return getInt(findColumn(c)); }
  @Override public long getLong(String c) throws SQLException { return getLong(findColumn(c)); }
  @Override public float getFloat(String c) throws SQLException { return getFloat(findColumn(c)); }
  @Override public double getDouble(String c) throws SQLException { return getDouble(findColumn(c)); }
  @Override public BigDecimal getBigDecimal(String c, int scale) throws SQLException { return getBigDecimal(findColumn(c), scale); }
  @Override public BigDecimal getBigDecimal(String c) throws SQLException { return getBigDecimal(findColumn(c)); }
  @Override public byte[] getBytes(String c) throws SQLException { return getBytes(findColumn(c)); }
  @Override public Date getDate(String c) throws SQLException { return getDate(findColumn(c)); }
  @Override public Time getTime(String c) throws SQLException { return getTime(findColumn(c)); }
  @Override public Timestamp getTimestamp(String c) throws SQLException { return getTimestamp(findColumn(c)); }
  @Override public Date getDate(String c, Calendar cal) throws SQLException { return getDate(findColumn(c), cal); }
  @Override public Time getTime(String c, Calendar cal) throws SQLException { return getTime(findColumn(c), cal); }
  @Override public Timestamp getTimestamp(String c, Calendar cal) throws SQLException { return getTimestamp(findColumn(c), cal); }
  @Override public InputStream getAsciiStream(String c) throws SQLException { return getAsciiStream(findColumn(c)); }
  @Override public InputStream getUnicodeStream(String c) throws SQLException { return getUnicodeStream(findColumn(c)); }
  @Override public InputStream getBinaryStream(String c) throws SQLException { return getBinaryStream(findColumn(c)); }
  @Override public Reader getCharacterStream(String c) throws SQLException { return getCharacterStream(findColumn(c)); }
  @Override public Reader getNCharacterStream(String c) throws SQLException { return getNCharacterStream(findColumn(c)); }
  @Override public String getNString(String c) throws SQLException { return getNString(findColumn(c)); }
  @Override public Object getObject(String c) throws SQLException { return getObject(findColumn(c)); }
  @Override public Object getObject(String c, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(c), map); }
  @Override public <T> T getObject(String c, Class<T> t) throws SQLException { return getObject(findColumn(c), t); }
  @Override public URL getURL(String c) throws SQLException { return getURL(findColumn(c)); }
  @Override public Ref getRef(String c) throws SQLException { return getRef(findColumn(c)); }
  @Override public Blob getBlob(String c) throws SQLException { return getBlob(findColumn(c)); }
  @Override public Clob getClob(String c) throws SQLException { return getClob(findColumn(c)); }
  @Override public NClob getNClob(String c) throws SQLException { return getNClob(findColumn(c)); }
  @Override public Array getArray(String c) throws SQLException { return getArray(findColumn(c)); }
  @Override public RowId getRowId(String c) throws SQLException { return getRowId(findColumn(c)); }
  @Override public SQLXML getSQLXML(String c) throws SQLException { return getSQLXML(findColumn(c)); }

  @Override
  public int findColumn(String label) throws SQLException {
    checkOpen();
    Integer i = label == null ? null : index.get(label.toLowerCase());
    if (i == null) throw new SQLException("There is no column '" + label + "' in the result.", "42S22");
    return i;
  }

  private static SQLException unsupported(String what) {
    return new SQLFeatureNotSupportedException(what + " is not supported.");
  }

  private void readOnly() throws SQLException {
    throw new SQLFeatureNotSupportedException("The result set is read only.");
  }

  @Override public SQLWarning getWarnings() throws SQLException { checkOpen(); return warnings; }
  @Override public void clearWarnings() throws SQLException { warnings = null; }
  @Override public String getCursorName() throws SQLException { throw unsupported("getCursorName"); }
  @Override public ResultSetMetaData getMetaData() throws SQLException { checkOpen(); return new JdbcResultSetMetaData(columns); }
  @Override public boolean isBeforeFirst() throws SQLException { checkOpen(); return row == 0 && (rows != null ? !rows.isEmpty() : !done); }
  @Override public boolean isAfterLast() throws SQLException { checkOpen(); return current == null && row > 0; }
  @Override public boolean isFirst() throws SQLException { checkOpen(); return row == 1 && current != null; }
  @Override public boolean isLast() throws SQLException { checkOpen(); loadAll(); return current != null && row == rows.size(); }
  @Override public void beforeFirst() throws SQLException { checkOpen(); moveTo(0); }
  @Override public void afterLast() throws SQLException { checkOpen(); loadAll(); moveTo(rows.size() + 1); }
  @Override public boolean first() throws SQLException { checkOpen(); return moveTo(1); }
  @Override public boolean last() throws SQLException { checkOpen(); loadAll(); return moveTo(rows.size()); }
  @Override public int getRow() throws SQLException { checkOpen(); return current == null ? 0 : row; }
  @Override public boolean absolute(int r) throws SQLException { checkOpen(); loadAll(); return moveTo(r >= 0 ? r : rows.size() + 1 + r); }
  @Override public boolean relative(int r) throws SQLException { checkOpen(); return moveTo(row + r); }
  @Override public boolean previous() throws SQLException { checkOpen(); return moveTo(row - 1); }
  @Override public void setFetchDirection(int d) throws SQLException { checkOpen(); }
  @Override public int getFetchDirection() throws SQLException { return FETCH_FORWARD; }
  @Override public void setFetchSize(int rows) throws SQLException { checkOpen(); fetchSize = rows; }
  @Override public int getFetchSize() throws SQLException { return fetchSize; }
  @Override public int getType() throws SQLException { return type; }
  @Override public int getConcurrency() throws SQLException { return CONCUR_READ_ONLY; }
  @Override public boolean rowUpdated() throws SQLException { return false; }
  @Override public boolean rowInserted() throws SQLException { return false; }
  @Override public boolean rowDeleted() throws SQLException { return false; }
  @Override public void insertRow() throws SQLException { readOnly(); }
  @Override public void updateRow() throws SQLException { readOnly(); }
  @Override public void deleteRow() throws SQLException { readOnly(); }
  @Override public void refreshRow() throws SQLException { readOnly(); }
  @Override public void cancelRowUpdates() throws SQLException { readOnly(); }
  @Override public void moveToInsertRow() throws SQLException { readOnly(); }
  @Override public void moveToCurrentRow() throws SQLException { readOnly(); }
  @Override public Statement getStatement() throws SQLException { return statement; }
  @Override public int getHoldability() throws SQLException { return HOLD_CURSORS_OVER_COMMIT; }
  @Override public boolean isClosed() { return closed; }
  @Override public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw new SQLException("Cannot unwrap to " + iface.getName()); }
  @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
  @Override public void updateNull(int a0) throws SQLException { readOnly(); }
  @Override public void updateBoolean(int a0, boolean a1) throws SQLException { readOnly(); }
  @Override public void updateByte(int a0, byte a1) throws SQLException { readOnly(); }
  @Override public void updateShort(int a0, short a1) throws SQLException { readOnly(); }
  @Override public void updateInt(int a0, int a1) throws SQLException { readOnly(); }
  @Override public void updateLong(int a0, long a1) throws SQLException { readOnly(); }
  @Override public void updateFloat(int a0, float a1) throws SQLException { readOnly(); }
  @Override public void updateDouble(int a0, double a1) throws SQLException { readOnly(); }
  @Override public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException { readOnly(); }
  @Override public void updateString(int a0, String a1) throws SQLException { readOnly(); }
  @Override public void updateBytes(int a0, byte[] a1) throws SQLException { readOnly(); }
  @Override public void updateDate(int a0, Date a1) throws SQLException { readOnly(); }
  @Override public void updateTime(int a0, Time a1) throws SQLException { readOnly(); }
  @Override public void updateTimestamp(int a0, Timestamp a1) throws SQLException { readOnly(); }
  @Override public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException { readOnly(); }
  @Override public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException { readOnly(); }
  @Override public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException { readOnly(); }
  @Override public void updateObject(int a0, Object a1, int a2) throws SQLException { readOnly(); }
  @Override public void updateObject(int a0, Object a1) throws SQLException { readOnly(); }
  @Override public void updateNull(String a0) throws SQLException { readOnly(); }
  @Override public void updateBoolean(String a0, boolean a1) throws SQLException { readOnly(); }
  @Override public void updateByte(String a0, byte a1) throws SQLException { readOnly(); }
  @Override public void updateShort(String a0, short a1) throws SQLException { readOnly(); }
  @Override public void updateInt(String a0, int a1) throws SQLException { readOnly(); }
  @Override public void updateLong(String a0, long a1) throws SQLException { readOnly(); }
  @Override public void updateFloat(String a0, float a1) throws SQLException { readOnly(); }
  @Override public void updateDouble(String a0, double a1) throws SQLException { readOnly(); }
  @Override public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException { readOnly(); }
  @Override public void updateString(String a0, String a1) throws SQLException { readOnly(); }
  @Override public void updateBytes(String a0, byte[] a1) throws SQLException { readOnly(); }
  @Override public void updateDate(String a0, Date a1) throws SQLException { readOnly(); }
  @Override public void updateTime(String a0, Time a1) throws SQLException { readOnly(); }
  @Override public void updateTimestamp(String a0, Timestamp a1) throws SQLException { readOnly(); }
  @Override public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException { readOnly(); }
  @Override public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException { readOnly(); }
  @Override public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException { readOnly(); }
  @Override public void updateObject(String a0, Object a1, int a2) throws SQLException { readOnly(); }
  @Override public void updateObject(String a0, Object a1) throws SQLException { readOnly(); }
  @Override public void updateRef(int a0, Ref a1) throws SQLException { readOnly(); }
  @Override public void updateRef(String a0, Ref a1) throws SQLException { readOnly(); }
  @Override public void updateBlob(int a0, Blob a1) throws SQLException { readOnly(); }
  @Override public void updateBlob(String a0, Blob a1) throws SQLException { readOnly(); }
  @Override public void updateClob(int a0, Clob a1) throws SQLException { readOnly(); }
  @Override public void updateClob(String a0, Clob a1) throws SQLException { readOnly(); }
  @Override public void updateArray(int a0, Array a1) throws SQLException { readOnly(); }
  @Override public void updateArray(String a0, Array a1) throws SQLException { readOnly(); }
  @Override public void updateRowId(int a0, RowId a1) throws SQLException { readOnly(); }
  @Override public void updateRowId(String a0, RowId a1) throws SQLException { readOnly(); }
  @Override public void updateNString(int a0, String a1) throws SQLException { readOnly(); }
  @Override public void updateNString(String a0, String a1) throws SQLException { readOnly(); }
  @Override public void updateNClob(int a0, NClob a1) throws SQLException { readOnly(); }
  @Override public void updateNClob(String a0, NClob a1) throws SQLException { readOnly(); }
  @Override public void updateSQLXML(int a0, SQLXML a1) throws SQLException { readOnly(); }
  @Override public void updateSQLXML(String a0, SQLXML a1) throws SQLException { readOnly(); }
  @Override public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateBlob(int a0, InputStream a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateBlob(String a0, InputStream a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateClob(int a0, Reader a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateClob(String a0, Reader a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateNClob(int a0, Reader a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateNClob(String a0, Reader a1, long a2) throws SQLException { readOnly(); }
  @Override public void updateNCharacterStream(int a0, Reader a1) throws SQLException { readOnly(); }
  @Override public void updateNCharacterStream(String a0, Reader a1) throws SQLException { readOnly(); }
  @Override public void updateAsciiStream(int a0, InputStream a1) throws SQLException { readOnly(); }
  @Override public void updateBinaryStream(int a0, InputStream a1) throws SQLException { readOnly(); }
  @Override public void updateCharacterStream(int a0, Reader a1) throws SQLException { readOnly(); }
  @Override public void updateAsciiStream(String a0, InputStream a1) throws SQLException { readOnly(); }
  @Override public void updateBinaryStream(String a0, InputStream a1) throws SQLException { readOnly(); }
  @Override public void updateCharacterStream(String a0, Reader a1) throws SQLException { readOnly(); }
  @Override public void updateBlob(int a0, InputStream a1) throws SQLException { readOnly(); }
  @Override public void updateBlob(String a0, InputStream a1) throws SQLException { readOnly(); }
  @Override public void updateClob(int a0, Reader a1) throws SQLException { readOnly(); }
  @Override public void updateClob(String a0, Reader a1) throws SQLException { readOnly(); }
  @Override public void updateNClob(int a0, Reader a1) throws SQLException { readOnly(); }
  @Override public void updateNClob(String a0, Reader a1) throws SQLException { readOnly(); }
}
