package GalsaVex;

/**
 * The entry pages of a Jet index. The Access engine here is Jackcess, so nothing extends this;
 * it carries the index column type.
 */
public abstract class IndexData {

  /** One column of an index. */
  public interface ColumnDescriptor {

    String getColumnName();

    /** True for ascending order. */
    boolean getOrdering();

    /** The column's position in the table row. */
    int getColumnIndex();
  }

  // ---- page-engine members (the dead Jet index files Index and IndexCursor call them) ----

  /** One index entry: the key values of a row and its row id. */
  public abstract static class Entry {
    public abstract RowId getRowId();
  }

  /** A position among the entries of an index, between two bounds. */
  public abstract class EntryCursor {
    public abstract IndexData getIndexData();

    public abstract Entry getFirstEntry();

    public abstract Entry getLastEntry();

    public abstract Entry getNextEntry() throws Exception;

    public abstract Entry getPreviousEntry() throws Exception;

    public abstract void beforeEntry(Object[] entryValues) throws Exception;

    public abstract boolean isUpToDate();

    public abstract void reset(boolean forward);

    public abstract void restorePosition(Entry current, Entry previous) throws Exception;
  }

  public abstract TableReader getTable();

  public abstract void addIndex(Index index);

  public abstract boolean isUnique();

  public abstract java.util.List<ColumnDescriptor> getColumns();

  public abstract void initialize() throws Exception;

  public abstract EntryCursor cursor(Object[] fromKey, boolean fromInclusive, Object[] toKey, boolean toInclusive) throws Exception;

  public abstract Object[] constructIndexRow(Object[] values) throws Exception;

  /** Why the index cannot be used for lookups, or null. */
  public abstract String getUnsupportedReason();

  public abstract Object[] toEntryValues(Object[] rowValues) throws Exception;

  public abstract Object[] toEntryValues(com.healthmarketscience.jackcess.Column column, Object value);

  public abstract Object[] toEntryValues(java.util.Map<String, Object> row);
}
