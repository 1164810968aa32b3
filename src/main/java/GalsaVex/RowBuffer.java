package GalsaVex;

import java.util.ArrayList;

/**
 * An in-memory cursor.
 */
class RowBuffer implements ExtendedResults
{
  /**
   * Creates a RowBuffer with the given columns and value converter.
   * @param columnInfo the columns of the buffer.
   */
  public RowBuffer(ColumnInfo[] columnInfo, ValueConverter converter)
  {
    columns = columnInfo;
    this.converter = converter;
  }
  
  /**
   * Adds a row to this cursor.
   */
  public void addRow(Object[] row)
  {
    rows.add(row);
  }
  
  /**
   * Moves back to the previous row.
   * @return false if the cursor is at the first row.
   */
  @Override
  public boolean isBeforeFirst() throws Exception
  {
    // Once at row 0 or before the first row it stays there.
    if (cursor <= 0)
      return false;
      
    cursor--;
    return true;
  }
  
  /**
   * Moves to the next row.
   */
  @Override
  public boolean next() throws Exception
  {
    // With no rows, -1 is not equal to -1 when size is 0? It is equal, so next fails on an empty
    // buffer; otherwise it stops at the last row.
    if (cursor == rows.size() - 1)
      return false;
      
    cursor++;
    return true;
  }

  public boolean isBeforeCurrent(int startRow) throws Exception
  {
    // True only for row indexes already passed, strictly before the cursor.
    return (startRow >= 0 && startRow < cursor);
  }

  /** Moves by the offset; a negative offset rewinds to before the first row. */
  @Override
  public boolean moveRelative(int offset) throws Exception
  {
    cursor = offset < 0 ? -1 : Math.min(cursor + offset, rows.size() - 1);
    return cursor >= 0;
  }

  /**
   * Closes the cursor.
   */
  @Override
  public void close() throws Exception
  {
    // Discards all rows and resets the position, so the buffer can be refilled and read again.
    cursor = -1;
    rows = new ArrayList<>();
  }
  
  /**
   * Gets the column information of the column in the cursor.
   */
  @Override
  public ColumnInfo[] getColumnMetadata() throws Exception
  {
    return columns;
  }

  /**
   * Gets the unconverted value of the given column in the current row.
   */
  @Override
  public Object getColumnValue(int offset) throws Exception
  {

        // No bounds check; calling before next or after close throws.
        return rows.get(cursor)[offset];
  }
  
  /**
   * Reads a value from the cursor that corresponds to the given column index, and interprets 
   * it as the given data type.
   * @throws Exception 
   */
  @Override
  public Object getTypedValue(int columnIndex, int dataType) throws Exception
  {
    Object val = rows.get(cursor)[columnIndex];
    if (val == null)
      return val;

    // Convert the value when the requested type differs from the column's type.
    if (dataType != columns[columnIndex].getSqlType())
    {
      int enc = columns[columnIndex].getScale();
      return converter.convert((Object) String.valueOf(val), dataType, enc);
    }

    return val;
  }
  
  /**
   * Gets the column count.
   */
  @Override
  public int getColumnCount()
  {
    // Counts the declared columns, independent of the cursor position.
    return columns.length;
  }
  
  /**
   * Gets the remaining record count.
   */
  @Override
  public int getRowCount() throws Exception
  {
    // Count is not tracked; -1 means unknown.
    return -1;
  }
  
  @Override
  public void setObserver(Observer listener)
  {
  }

  private ArrayList<Object[]> rows = new ArrayList<>();

  private int cursor = -1;

  private ColumnInfo[] columns;

  /**
   * Object that assists in converting between raw data types.
   */
  private ValueConverter converter;
}
