package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The columns of the rows a query works on: for each, the table alias it comes from, its name and metadata. */
public class RowDefinition {
  private final List<String> tables = new ArrayList<String>();
  private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
  private final HashMap<String, Integer> index = new HashMap<String, Integer>();

  public void add(String table, ColumnInfo column) {
    int i = columns.size();
    tables.add(table);
    columns.add(column);
    String name = column.getName().toLowerCase();
    index.merge(name, i, (a, b) -> -2);
    if (table != null) index.put(table.toLowerCase() + "." + name, i);
  }

  public void addAll(RowDefinition other) {
    for (int i = 0; i < other.size(); i++) add(other.getTable(i), other.getColumn(i));
  }

  public int size() {
    return columns.size();
  }

  public String getTable(int i) {
    return tables.get(i);
  }

  public ColumnInfo getColumn(int i) {
    return columns.get(i);
  }

  /** The position of [table.]name; -1 when absent, -2 when the name alone is ambiguous. */
  public int find(String table, String name) {
    Integer i = index.get(table == null ? name.toLowerCase() : table.toLowerCase() + "." + name.toLowerCase());
    return i == null ? -1 : i;
  }

  /** True when some column comes from the table alias. */
  public boolean hasTable(String table) {
    for (String t : tables) if (t != null && t.equalsIgnoreCase(table)) return true;
    return false;
  }
}
