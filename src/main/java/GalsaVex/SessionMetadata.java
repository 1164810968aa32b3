package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata a session lists for the system tables, read from its provider chain: names are
 * matched ignoring case (null matches all), and the Tables and Views settings limit the tables
 * and views listed.
 */
final class SessionMetadata {

  private SessionMetadata() {
  }

  private static boolean matches(String wanted, String name) {
    return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(name);
  }

  /** Whether the comma-separated setting (unset: everything) names the object. */
  private static boolean listed(String setting, String name) {
    if (setting == null || setting.trim().isEmpty()) {
      return true;
    }
    for (String n : setting.split(",")) {
      String t = n.trim();
      if (t.startsWith("[") && t.endsWith("]")) {
        t = t.substring(1, t.length() - 1);
      }
      if (t.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  static TableInfo[] getTables(Database session, String catalog, String schema, String table, String[] types,
      TableQueryOptions options) throws Exception {
    TableInfo[] found = session.getRootContext().getTables(catalog, schema, table, types);
    List<TableInfo> tables = new ArrayList<>();
    String tablesSetting = session.getProperty("Tables");
    String viewsSetting = session.getProperty("Views");
    for (TableInfo t : found == null ? new TableInfo[0] : found) {
      boolean view = "VIEW".equalsIgnoreCase(t.getType());
      if (!matches(catalog, t.getCatalog()) || !matches(schema, t.getSchema()) || !matches(table, t.getName())
          || (types != null && !StringUtil.arrayContains(types, t.getType(), true))
          || (t.isSystem() && !options.includeSystemTables) || (view ? !options.includeViews : !options.includeTables)
          || !listed(view ? viewsSetting : tablesSetting, t.getName())) {
        continue;
      }
      tables.add(t);
    }
    if (options.sortTables) {
      tables.sort((a, b) -> a.getType().equalsIgnoreCase(b.getType()) ? a.getName().compareToIgnoreCase(b.getName())
          : a.getType().compareToIgnoreCase(b.getType()));
    }
    return tables.toArray(new TableInfo[0]);
  }

  /** The columns of the tables (and views) listed; a view's columns carry the view's name. */
  static ColumnInfo[] getColumns(Database session, String catalog, String schema, String table, String column,
      ColumnQueryOptions options) throws Exception {
    TableQueryOptions tableOptions = new TableQueryOptions();
    tableOptions.includeViews = options.includeViews;
    List<ColumnInfo> columns = new ArrayList<>();
    for (TableInfo t : getTables(session, catalog, schema, table, null, tableOptions)) {
      ColumnInfo[] found = session.getRootContext().getColumns(t.getCatalog(), t.getSchema(), t.getName(), column);
      for (ColumnInfo c : found == null ? new ColumnInfo[0] : found) {
        if ("_!row!_".equals(c.getName()) || !matches(column, c.getName())) {
          continue;
        }
        columns.add(t.getName().equals(c.getTableName()) ? c : new ColumnDescriptor(c.getOrdinal(), t.getCatalog(),
            t.getSchema(), t.getName(), c.getTypeName(), c.getName(), c.getLabel(), c.getSqlType(), c.flags,
            c.getLength(), c.getPrecision(), c.getScale(), c.isAutoIncrement(), c.isCaseSensitive(), c.isCurrency(),
            c.isNullable(), c.isReadOnly(), c.isPrimaryKey(), c.isGenerated(), c.getRemarks(), c.getDefaultValue(),
            c.getExtensions()));
      }
    }
    return columns.toArray(new ColumnInfo[0]);
  }

  static IndexInfo[] getIndexes(Database session, String catalog, String schema, String table, MetadataOptions options)
      throws Exception {
    IndexInfo[] found = session.getRootContext().getIndexes(catalog, schema, table);
    List<IndexInfo> indexes = new ArrayList<>();
    for (IndexInfo i : found == null ? new IndexInfo[0] : found) {
      if (matches(catalog, i.getCatalogName()) && matches(schema, i.getSchemaName()) && matches(table, i.getTableName())
          && listed(session.getProperty("Tables"), i.getTableName())) {
        indexes.add(i);
      }
    }
    return indexes.toArray(new IndexInfo[0]);
  }

  /** Foreign keys the table imports (type 1) or exports (type 2). */
  static IndexColumnInfo[] getForeignKeys(Database session, String catalog, String schema, String table, int type)
      throws Exception {
    IndexColumnInfo[] found = session.getRootContext().getForeignKeys(catalog, schema, table, type);
    List<IndexColumnInfo> keys = new ArrayList<>();
    for (IndexColumnInfo k : found == null ? new IndexColumnInfo[0] : found) {
      if (listed(session.getProperty("Tables"), k.getTableName())
          && listed(session.getProperty("Tables"), k.getReferencedTableName())) {
        keys.add(k);
      }
    }
    return keys.toArray(new IndexColumnInfo[0]);
  }
}
