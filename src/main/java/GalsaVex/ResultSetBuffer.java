/*
 * Holds a primary and a secondary result reference plus growing lists of items and rows. getRows
 * returns the live list, so callers that add to it change this buffer.
 */
package GalsaVex;

import java.util.ArrayList;

class ResultSetBuffer {
  public ResultReference primaryRef = null;
  public ResultReference secondaryRef = null;
  private ArrayList<ResultItem> itemList = new ArrayList<ResultItem>();
  private ArrayList<ResultRow> rowList = new ArrayList<ResultRow>();


  public void setPrimary(ResultReference ref)
  {
    primaryRef = ref;
  }

  public void setSecondary(ResultReference ref)
  {
    secondaryRef = ref;
  }

  public void addItem( ResultItem item)
  {
    itemList.add(item);
  }

  public ArrayList<ResultRow> getRows()
  {
    return rowList;

  }



}
