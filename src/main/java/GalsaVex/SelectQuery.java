package GalsaVex;

import java.util.List;

/**
 * A saved query of an Access file as its stored rows (name, rows, object id, flags, kind), turned
 * back into SQL text by each kind. Jackcess reads saved queries for this driver, so nothing here
 * turns rows into SQL.
 */
abstract class SelectQuery {
  /** One stored row: its id (e.g. the part of a union) and its text. */
  static class QueryItem {
    public String id;
    public String queryText;
  }

  private final List<QueryItem> items;
  private final int flags;

  SelectQuery(String name, List<QueryItem> items, int objectId, int flags, QueryKinds.Kind kind) {
    this.items = items;
    this.flags = flags;
  }

  public List<QueryItem> getItems() {
    return items;
  }

  /** True when the given flag bit is set. */
  public boolean isEnabled(int flag) {
    return (flags & flag) != 0;
  }

  public List<String> getOrderByList() throws Exception {
    throw new UnsupportedOperationException("Writing saved queries as SQL is not part of this driver.");
  }

  protected abstract void appendSql(StringBuilder sql) throws Exception;
}
