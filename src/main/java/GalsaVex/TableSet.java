package GalsaVex;

import java.util.ArrayList;
import java.util.Arrays;

/** Tables and views gathered for sys_tables. */
public class TableSet extends ArrayList<TableInfo> {

  public void addAll(TableInfo[] tables) {
    if (tables != null) {
      addAll(Arrays.asList(tables));
    }
  }
}
