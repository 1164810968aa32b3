package GalsaVex;

import java.sql.ResultSet;

/**
 * Rows of a JDBC result set of a destination database's procedure call (CallableResults).
 * Destination databases are not part of this driver: reading the rows refuses.
 */
class ResultSetImpl implements ExtendedResults {
  ResultSetImpl(ColumnInfo[] columns, ResultSet resultSet, int maxRows, DestinationConnection connection) {
  }

  public void setUseMetadata(boolean useMetadata) { throw DestinationConnection.none(); }
  @Override public void setObserver(Observer observer) { throw DestinationConnection.none(); }
  @Override public boolean isBeforeFirst() { throw DestinationConnection.none(); }
  @Override public boolean next() { throw DestinationConnection.none(); }
  @Override public boolean moveRelative(int rows) { throw DestinationConnection.none(); }
  @Override public void close() { throw DestinationConnection.none(); }
  @Override public ColumnInfo[] getColumnMetadata() { throw DestinationConnection.none(); }
  @Override public Object getColumnValue(int ordinal) { throw DestinationConnection.none(); }
  @Override public Object getTypedValue(int ordinal, int dataType) { throw DestinationConnection.none(); }
  @Override public int getColumnCount() { throw DestinationConnection.none(); }
  @Override public int getRowCount() { throw DestinationConnection.none(); }
}
