package GalsaVex;

import java.sql.ResultSet;

/**
 * Rows of a JDBC result set of a destination database's procedure call (CallableResults).
 * Destination databases are not part of this driver: reading the rows refuses.
 */
class ResultSetImpl implements ExtendedResults {
  ResultSetImpl(ColumnInfo[] columns, ResultSet resultSet, int maxRows, Connection2 connection) {
  }

  public void setUseMetadata(boolean useMetadata) { throw Connection2.none(); }
  @Override public void setObserver(Observer observer) { throw Connection2.none(); }
  @Override public boolean isBeforeFirst() { throw Connection2.none(); }
  @Override public boolean next() { throw Connection2.none(); }
  @Override public boolean moveRelative(int rows) { throw Connection2.none(); }
  @Override public void close() { throw Connection2.none(); }
  @Override public ColumnInfo[] getColumnMetadata() { throw Connection2.none(); }
  @Override public Object getColumnValue(int ordinal) { throw Connection2.none(); }
  @Override public Object getTypedValue(int ordinal, int dataType) { throw Connection2.none(); }
  @Override public int getColumnCount() { throw Connection2.none(); }
  @Override public int getRowCount() { throw Connection2.none(); }
}
