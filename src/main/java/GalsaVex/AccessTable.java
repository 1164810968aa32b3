package GalsaVex;

import com.healthmarketscience.jackcess.Column;
import com.healthmarketscience.jackcess.CursorBuilder;
import com.healthmarketscience.jackcess.Index;
import com.healthmarketscience.jackcess.Table;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** One table of an open Access database (also called Reader by its callers). */
public class AccessTable implements Iterable<Row> {

  final Table table;
  private final boolean includeHidden;
  private final boolean readOnly;

  AccessTable(Table table, boolean includeHidden) {
    this(table, includeHidden, false);
  }

  AccessTable(Table table, boolean includeHidden, boolean readOnly) {
    this.table = table;
    this.includeHidden = includeHidden;
    this.readOnly = readOnly;
  }

  /** Refuses changes to a table of a database opened with ReadOnly. */
  void checkWritable() throws Exception {
    if (readOnly) {
      throw DbErrors.create(new DbError("The database is opened read-only (ReadOnly=true); table '" + getName()
          + "' cannot be changed."));
    }
  }

  /** Opens cursors over the table's rows. */
  public interface RowSource {
    RowCursor openCursor() throws Exception;
  }

  public String getName() {
    return table.getName();
  }

  /** True when getAllColumns should be listed, which is so for tables opened with the system ones. */
  public boolean includesHiddenColumns() {
    return includeHidden;
  }

  /** The visible columns, in table order. */
  public List<ColumnMeta> getColumns() {
    List<ColumnMeta> columns = new ArrayList<>();
    for (Column column : table.getColumns()) {
      if (!column.isHidden()) {
        columns.add(new ColumnMeta(column));
      }
    }
    return columns;
  }

  public List<ColumnMeta> getAllColumns() {
    List<ColumnMeta> columns = new ArrayList<>();
    for (Column column : table.getColumns()) {
      columns.add(new ColumnMeta(column));
    }
    return columns;
  }

  /** The column of that name; an SQLException names a missing one. */
  public ColumnMeta getColumn(String name) throws Exception {
    ColumnMeta column = findColumn(name, false);
    if (column == null) {
      throw DbErrors.create(new DbError(ErrorCategory.METADATA,
          "Column '" + name + "' does not exist in the table '" + getName() + "'"));
    }
    return column;
  }

  /** The column of that name, or null; without caseSensitive the case of the name is ignored. */
  public ColumnMeta findColumn(String name, boolean caseSensitive) {
    for (Column column : table.getColumns()) {
      if (caseSensitive ? column.getName().equals(name) : column.getName().equalsIgnoreCase(name)) {
        return new ColumnMeta(column);
      }
    }
    return null;
  }

  public List<TableIndex> getIndexes() {
    List<TableIndex> indexes = new ArrayList<>();
    for (Index index : table.getIndexes()) {
      indexes.add(new AccessIndex(index));
    }
    return indexes;
  }

  public RowSource getRowSource() {
    return () -> new TableCursor(this, CursorBuilder.createCursor(table));
  }

  /** Adds the rows; AutoNumber columns get their next values, written into the arrays returned. */
  public List<Object[]> appendRows(List<Object[]> rows) throws Exception {
    checkWritable();
    table.addRows(rows);
    return rows;
  }

  public void addRows(List<Row> rows) throws Exception {
    checkWritable();
    table.addRowsFromMaps(rows);
  }

  /** Writes the row's values back to the table row it was read from. */
  public void updateRow(Row row) throws Exception {
    checkWritable();
    row.source.putAll(row);
    table.updateRow(row.source);
  }

  public void deleteRow(Row row) throws Exception {
    checkWritable();
    table.deleteRow(row.source);
  }

  public int getRowCount() {
    return table.getRowCount();
  }

  @Override
  public Iterator<Row> iterator() {
    Iterator<com.healthmarketscience.jackcess.Row> rows;
    try {
      rows = CursorBuilder.createCursor(table).iterator();
    } catch (java.io.IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
    return new Iterator<Row>() {
      public boolean hasNext() {
        return rows.hasNext();
      }

      public Row next() {
        return new Row(rows.next());
      }
    };
  }
}
