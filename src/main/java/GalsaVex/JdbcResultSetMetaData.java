package GalsaVex;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** The columns of a result, as ColumnInfo describes them. */
public class JdbcResultSetMetaData implements ResultSetMetaData {
  private final ColumnInfo[] columns;

  public JdbcResultSetMetaData(ColumnInfo[] columns) {
    this.columns = columns;
  }

  private ColumnInfo col(int column) throws SQLException {
    if (column < 1 || column > columns.length)
      throw new SQLException("Column index " + column + " is out of range (1-" + columns.length + ").", "07009");
    return columns[column - 1];
  }

  @Override public int getColumnCount() { return columns.length; }
  @Override public boolean isAutoIncrement(int c) throws SQLException { return col(c).isAutoIncrement(); }
  @Override public boolean isCaseSensitive(int c) throws SQLException { return col(c).isCaseSensitive(); }
  @Override public boolean isSearchable(int c) throws SQLException { col(c); return true; }
  @Override public boolean isCurrency(int c) throws SQLException { return col(c).isCurrency(); }
  @Override public int isNullable(int c) throws SQLException { return col(c).isNullable() ? columnNullable : columnNoNulls; }
  @Override public boolean isSigned(int c) throws SQLException { return JdbcValues.isSigned(col(c).getSqlType()); }
  @Override public int getColumnDisplaySize(int c) throws SQLException { ColumnInfo i = col(c); return Math.max(i.getLength(), i.getPrecision()); }
  @Override public String getColumnLabel(int c) throws SQLException { ColumnInfo i = col(c); return i.getLabel() != null ? i.getLabel() : i.getName(); }
  @Override public String getColumnName(int c) throws SQLException { return col(c).getName(); }
  @Override public String getSchemaName(int c) throws SQLException { String s = col(c).getSchemaName(); return s == null ? "" : s; }
  @Override public int getPrecision(int c) throws SQLException { ColumnInfo i = col(c); return i.getPrecision() > 0 ? i.getPrecision() : i.getLength(); }
  @Override public int getScale(int c) throws SQLException { return col(c).getScale(); }
  @Override public String getTableName(int c) throws SQLException { String s = col(c).getTableName(); return s == null ? "" : s; }
  @Override public String getCatalogName(int c) throws SQLException { String s = col(c).getCatalogName(); return s == null ? "" : s; }
  @Override public int getColumnType(int c) throws SQLException { return col(c).getSqlType(); }
  @Override public String getColumnTypeName(int c) throws SQLException { return col(c).getTypeName(); }
  @Override public boolean isReadOnly(int c) throws SQLException { return col(c).isReadOnly(); }
  @Override public boolean isWritable(int c) throws SQLException { return !col(c).isReadOnly(); }
  @Override public boolean isDefinitelyWritable(int c) throws SQLException { return false; }
  @Override public String getColumnClassName(int c) throws SQLException { return JdbcValues.className(col(c).getSqlType()); }
  @Override public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw new SQLException("Cannot unwrap to " + iface.getName()); }
  @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
