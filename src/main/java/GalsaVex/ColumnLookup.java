package GalsaVex;

import java.util.ArrayList;
import java.util.Arrays;

/** A list of columns, found by name. */
public class ColumnLookup extends ArrayList<ColumnInfo> {

  public ColumnLookup() {
  }

  public ColumnLookup(ColumnInfo[] columns) {
    add(columns);
  }

  public void add(ColumnInfo[] columns) {
    if (columns != null) {
      addAll(Arrays.asList(columns));
    }
  }

  /** The position of the column (name ignoring case, and table when given), or -1. */
  public int findColumn(String name, String table) {
    for (int i = 0; i < size(); i++) {
      if (get(i).getName().equalsIgnoreCase(name) && (table == null || table.equalsIgnoreCase(get(i).getTableName()))) {
        return i;
      }
    }
    return -1;
  }

  public boolean hasColumn(String name) {
    return findColumn(name, null) >= 0;
  }

  /** The column with that name (case ignored), or null. */
  public ColumnInfo getColumn(String name) {
    int i = findColumn(name, null);
    return i < 0 ? null : get(i);
  }
}
