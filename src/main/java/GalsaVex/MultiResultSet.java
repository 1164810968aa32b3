/*
 * Presents a list of result sets as one, read in the order they were added. cursor points at the
 * set in use: it moves forward in next when that set runs out and backward in isBeforeFirst.
 * currentRowIndex starts at -1, changes by the rows moved, and gates the value getters. Column,
 * value and count queries go to the set at cursor, and most methods rethrow member failures as
 * AttributeException.
 */
package GalsaVex;

import java.util.Vector;

public class MultiResultSet
  implements ExtendedResults
{
  private Vector<ExtendedResults> results = new Vector<>();
  /**
   * Stays -1 until a row has been reached; getColumnValue and getTypedValue refuse to read while
   * it is -1.
   */
  private int currentRowIndex = -1;
  /**
   * Index into results; it stays within 0..size-1 once a set exists.
   */
  private int cursor = 0;
  
  public void addResultSet(ExtendedResults resultSet)
    throws AttributeException
  {
    // Rejecting null keeps the loops in next and close from meeting a null element.
    if (resultSet == null) {
      throw new AttributeException("MultipleResultSet", "The result set can be null");
    }
    this.results.add(resultSet);
  }
  
  private ExtendedResults nextResultSet()
  {
    // The post-increment returns the set after the old cursor and leaves cursor on it. With cursor
    // 0 and three sets, it returns set 1 and cursor becomes 1; at the last set it returns null and
    // leaves cursor alone.
    if (this.cursor + 1 < this.results.size()) {
      return (ExtendedResults)this.results.get(this.cursor++ + 1);
    }
    return null;
  }
  
  private ExtendedResults previousResultSet()
  {
    if (this.cursor - 1 >= 0) {
      // Mirrors nextResultSet: with cursor 2 it returns set 1 and cursor becomes 1, and at 0 it
      // returns null.
      return (ExtendedResults)this.results.get(this.cursor-- - 1);
    }
    return null;
  }
  
  @Override
  public boolean isBeforeFirst()
    throws AttributeException
  {
    try
    {
      // With no sets added, get(0) throws, and the catch rethrows that as AttributeException.
      boolean hasPrev = ((ExtendedResults)this.results.get(this.cursor)).isBeforeFirst();
      if (!hasPrev) {
        // Walks backwards and leaves cursor on the first earlier set that reports true, or on set
        // 0 if none does.
        for (ExtendedResults r = null; 
              (r = previousResultSet()) != null;) {
          hasPrev = r.isBeforeFirst();
          if (hasPrev) {
            break;
          }
        }
      }
      if (hasPrev) {
        // Undoes one step of currentRowIndex, so walking back to -1 makes the value getters refuse
        // again.
        this.currentRowIndex -= 1;
      }
      return hasPrev;
    }
    catch (Exception e)
    {
      throw new AttributeException("MultipleResultSet", ExceptionMessages.getMessage(e));
    }
  }
  
  @Override
  public boolean next()
    throws AttributeException
  {
    try
    {
      // The size check makes an empty wrapper return false instead of failing on get(0).
      boolean hasNext = (this.results.size() > 0) && ((ExtendedResults)this.results.get(this.cursor)).next();
      if (!hasNext) {
        // Moves cursor forward past exhausted sets; if none yields a row, cursor ends on the last
        // set and false is returned.
        for (ExtendedResults r = null; 
              (r = nextResultSet()) != null;) {
          hasNext = r.next();
          if (hasNext) {
            break;
          }
        }
      }
      if (hasNext) {
        this.currentRowIndex += 1;
      }
      return hasNext;
    }
    catch (Exception e)
    {
      throw new AttributeException("MultipleResultSet", ExceptionMessages.getMessage(e));
    }
  }
  
  @Override
  public boolean moveRelative(int paramInt)
    throws AttributeException
  {
    try
    {
      // Positions only within the current set, and paramInt is added to currentRowIndex.
      boolean rv = ((ExtendedResults)this.results.get(this.cursor)).moveRelative(paramInt);
      // currentRowIndex stays unchanged when the member reports that the move failed.
      if (rv) {
        this.currentRowIndex += paramInt;
      }
      return rv;
    }
    catch (Exception e)
    {
      throw new AttributeException("WrapperResultSet", ExceptionMessages.getMessage(e));
    }
  }
  
  @Override
  public void close()
    throws AttributeException
  {
    try
    {
      // The first exception ends the loop, so sets after the failing one are not closed.
      for (ExtendedResults r : this.results) {
        r.close();
      }
    }
    catch (Exception e)
    {
      throw new AttributeException("WrapperResultSet", ExceptionMessages.getMessage(e));
    }
  }
  
  @Override
  public ColumnInfo[] getColumnMetadata()
    throws AttributeException
  {
    try
    {
      // With no sets, an empty ColumnDescriptor array is returned instead of failing.
      if (this.results.size() > 0) {
        return ((ExtendedResults)this.results.get(this.cursor)).getColumnMetadata();
      }
      return new ColumnDescriptor[0];
    }
    catch (Exception e)
    {
      throw new AttributeException("WrapperResultSet", ExceptionMessages.getMessage(e));
    }
  }
  
  @Override
  public Object getColumnValue(int paramInt)
    throws AttributeException
  {
    // -1 means next has not yet returned true, so there is no current row to read.
    if (this.currentRowIndex == -1) {
      throw new AttributeException("WrapperResultSet", Localizer.translate("You must iterate through the result set and check for the next row before reading from it."));
    }
    try
    {
      return ((ExtendedResults)this.results.get(this.cursor)).getColumnValue(paramInt);
    }
    catch (Exception e)
    {
      throw new AttributeException("WrapperResultSet", ExceptionMessages.getMessage(e));
    }
  }
  
  @Override
  public Object getTypedValue(int paramInt1, int paramInt2)
    throws Exception
  {
    if (this.currentRowIndex == -1) {
      throw new AttributeException("WrapperResultSet", Localizer.translate("You must iterate through the result set and check for the next row before reading from it."));
    }
    try
    {
      return ((ExtendedResults)this.results.get(this.cursor)).getTypedValue(paramInt1, paramInt2);
    }
    catch (Exception e)
    {
      throw new AttributeException("WrapperResultSet", ExceptionMessages.getMessage(e));
    }
  }
  
  @Override
  public int getColumnCount()
    throws Exception
  {
    // This call is not wrapped: with no sets, Vector.get throws ArrayIndexOutOfBoundsException
    // directly. The count comes from the current set only.
    return ((ExtendedResults)this.results.get(this.cursor)).getColumnCount();
  }
  
  @Override
  public int getRowCount()
    throws Exception
  {
    return ((ExtendedResults)this.results.get(this.cursor)).getRowCount();
  }
  
  @Override
  public void setObserver(Observer paramCommandListener) {}
}
