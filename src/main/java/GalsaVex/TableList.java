package GalsaVex;

import java.util.ArrayList;
import java.util.Arrays;

/** Tables and views. */
public class TableList extends ArrayList<TableInfo> {

  public void addAll(TableInfo[] tables) {
    if (tables != null) {
      addAll(Arrays.asList(tables));
    }
  }

  @Override
  public TableInfo[] toArray() {
    return toArray(new TableInfo[0]);
  }
}
