package GalsaVex;

import com.healthmarketscience.jackcess.Cursor;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** A RowCursor over a Jackcess cursor; its handle is a Jackcess savepoint. */
class TableCursor implements RowCursor {

  private final AccessTable table;
  private final Cursor cursor;

  TableCursor(AccessTable table, Cursor cursor) {
    this.table = table;
    this.cursor = cursor;
  }

  private static class Handle implements CursorHandle {
    final Cursor.Savepoint savepoint;

    Handle(Cursor.Savepoint savepoint) {
      this.savepoint = savepoint;
    }
  }

  private static Row wrap(com.healthmarketscience.jackcess.Row row) {
    return row == null ? null : new Row(row);
  }

  public AccessTable getTable() {
    return table;
  }

  public void setColumnMatcher(ColumnMatcher matcher) {
    throw new UnsupportedOperationException("setContext");
  }

  public CursorHandle getHandle() {
    return new Handle(cursor.getSavepoint());
  }

  /** A null handle leaves the position as it is. */
  public void setHandle(CursorHandle handle) throws Exception {
    if (handle != null) {
      cursor.restoreSavepoint(((Handle) handle).savepoint);
    }
  }

  public void reset() {
    cursor.reset();
  }

  public Iterator<Row> iterator() {
    Iterator<com.healthmarketscience.jackcess.Row> rows = cursor.iterator();
    return new Iterator<Row>() {
      public boolean hasNext() {
        return rows.hasNext();
      }

      public Row next() {
        return wrap(rows.next());
      }
    };
  }

  public CursorStatistics getStatistics() {
    throw new UnsupportedOperationException("getStatistics");
  }

  /** Updates the current row with the values, in column order. */
  public Object[] execute(Object... args) throws Exception {
    return cursor.updateCurrentRow(args);
  }

  public Row next() throws Exception {
    return wrap(cursor.getNextRow());
  }

  public boolean matchesValue(ColumnMeta column, Object value) throws Exception {
    return cursor.currentRowMatches(column.column, value);
  }

  public boolean matchesRow(Map<String, Object> values) throws Exception {
    return cursor.currentRowMatches(values);
  }

  public Row current() throws Exception {
    return wrap(cursor.getCurrentRow());
  }

  public Row selectColumns(Collection<String> columnNames) throws Exception {
    return wrap(cursor.getCurrentRow(columnNames));
  }

  public Object getValue(ColumnMeta column) throws Exception {
    return cursor.getCurrentRowValue(column.column);
  }
}
