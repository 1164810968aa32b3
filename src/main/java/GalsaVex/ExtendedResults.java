package GalsaVex;

/**
 * A forward cursor over rows, as the providers and the SQL engine return them. Before the first
 * next() no row is current.
 */
public interface ExtendedResults {

  void setObserver(Observer observer);

  /** Steps back one row; true when a row is then current. */
  boolean isBeforeFirst() throws Exception;

  boolean next() throws Exception;

  /** A negative offset rewinds to before the first row. */
  boolean moveRelative(int rows) throws Exception;

  void close() throws Exception;

  ColumnInfo[] getColumnMetadata() throws Exception;

  /** The value of a 0-based column of the current row. */
  Object getColumnValue(int ordinal) throws Exception;

  /** The value converted to a java.sql.Types type. */
  Object getTypedValue(int ordinal, int dataType) throws Exception;

  int getColumnCount() throws Exception;

  int getRowCount() throws Exception;
}
