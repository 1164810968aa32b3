package GalsaVex;

import java.util.ArrayList;
import java.util.Arrays;

/** Catalogs, found by name. */
public class ColumnList extends ArrayList<ColumnInfo2> {

  public ColumnList() {
  }

  public ColumnList(ColumnInfo2[] catalogs) {
    if (catalogs != null) {
      addAll(Arrays.asList(catalogs));
    }
  }

  public int indexOf(String name) {
    for (int i = 0; i < size(); i++) {
      if (get(i).getName().equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public ColumnInfo2[] toArray() {
    return toArray(new ColumnInfo2[0]);
  }
}
