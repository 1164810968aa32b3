package GalsaVex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The saved select queries of an Access database as rows of Name and Definition (the query's SQL
 * text); hidden queries (named "~...") are left out.
 */
public class MdbViewsResultSet implements ExtendedResults {

  private static final String[] NAMES = {"Name", "Definition"};
  private final AccessCatalog catalog;
  private final List<String[]> rows = new ArrayList<>();
  private final int[] selected;
  private int position = -1;

  /** fields: the requested columns as {name, alias}; "*" is every column. */
  public MdbViewsResultSet(AccessCatalog catalog, AccessDatabase database, List<String[]> fields) throws Exception {
    this.catalog = catalog;
    for (Map.Entry<String, String> query : ((JackcessDatabase) database).getQueries().entrySet()) {
      if (!query.getKey().startsWith("~")) {
        rows.add(new String[] {query.getKey(), query.getValue()});
      }
    }
    List<Integer> columns = new ArrayList<>();
    for (String[] field : fields == null ? List.<String[]>of(new String[] {"*"}) : fields) {
      for (int i = 0; i < NAMES.length; i++) {
        if (field[0].equals("*") || field[0].equalsIgnoreCase(NAMES[i])) {
          columns.add(i);
        }
      }
    }
    selected = columns.stream().mapToInt(Integer::intValue).toArray();
  }

  public void setObserver(Observer observer) {
  }

  public boolean isBeforeFirst() {
    if (--position < -1) {
      position = -1;
    }
    return position >= 0;
  }

  public boolean next() {
    position = Math.min(position + 1, rows.size());
    return position < rows.size();
  }

  public boolean moveRelative(int offset) {
    position = offset < 0 ? -1 : Math.min(position + offset, rows.size());
    return position >= 0 && position < rows.size();
  }

  public void close() {
  }

  public ColumnInfo[] getColumnMetadata() {
    ColumnInfo[] columns = new ColumnInfo[selected.length];
    for (int i = 0; i < selected.length; i++) {
      String name = NAMES[selected[i]];
      columns[i] = new ColumnDescriptor(i, catalog.getDriverName(), catalog.getSchema(), "mdbDefinedViews",
          "VARCHAR", name, name, java.sql.Types.VARCHAR, 0, selected[i] == 0 ? 255 : 65535, 0, 0, false, false,
          false, selected[i] == 1, true, selected[i] == 0, false, null, null, null);
    }
    return columns;
  }

  public Object getColumnValue(int ordinal) {
    return position >= 0 && position < rows.size() ? rows.get(position)[selected[ordinal]] : null;
  }

  public Object getTypedValue(int ordinal, int dataType) {
    return getColumnValue(ordinal);
  }

  public int getColumnCount() {
    return selected.length;
  }

  public int getRowCount() {
    return rows.size();
  }
}
