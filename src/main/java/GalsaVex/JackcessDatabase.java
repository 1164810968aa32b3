package GalsaVex;

import com.healthmarketscience.jackcess.Cursor;
import com.healthmarketscience.jackcess.CursorBuilder;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.Relationship;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.query.Query;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The AccessDatabase over Jackcess: one open Access database file. */
class JackcessDatabase implements AccessDatabase {

  private Database db;
  private final Settings settings;
  private final Options options;

  JackcessDatabase(Database db, Settings settings, Options options) {
    this.db = db;
    this.settings = settings;
    this.options = options;
  }

  Database jackcess() {
    return db;
  }

  public File getFile() {
    return db.getFile();
  }

  public Settings getSettings() {
    return settings;
  }

  public boolean isValid() {
    return db != null && db.getFile().isFile();
  }

  /** One row per table: name, Description property, "true" for system tables. */
  public List<String[]> listTables(boolean includeSystem) throws Exception {
    List<String[]> rows = new ArrayList<>();
    List<String> names = new ArrayList<>(db.getTableNames());
    if (includeSystem) {
      names.addAll(db.getSystemTableNames());
    }
    for (String name : names) {
      boolean system = !db.getTableNames().contains(name);
      Object description = null;
      if (!db.getTableMetaData(name).isLinked()) {
        Table table = system ? db.getSystemTable(name) : db.getTable(name);
        description = table.getProperties().getValue("Description");
      }
      rows.add(new String[] {name, description == null ? null : description.toString(), String.valueOf(system)});
    }
    return rows;
  }

  /** The table of that name, or null; system tables only with includeSystem. */
  public AccessTable open(String name, boolean includeSystem) throws Exception {
    Table table = db.getTable(name);
    if (table == null && includeSystem) {
      table = db.getSystemTable(name);
    }
    return table == null ? null : new AccessTable(table, includeSystem, isReadOnly());
  }

  /** Refuses changes to a database opened with ReadOnly. */
  void checkWritable() throws Exception {
    if (isReadOnly()) {
      throw DbErrors.create(new DbError("The database is opened read-only (ReadOnly=true); it cannot be changed."));
    }
  }

  private boolean isReadOnly() {
    return settings != null && settings.isReadOnly();
  }

  public List<TableRelationship> getRelationships(AccessTable table) throws Exception {
    return wrap(db.getRelationships(table.table));
  }

  public List<TableRelationship> getRelationships() throws Exception {
    return wrap(db.getRelationships());
  }

  private static List<TableRelationship> wrap(List<Relationship> relationships) {
    List<TableRelationship> items = new ArrayList<>();
    for (Relationship relationship : relationships) {
      items.add(new TableRelationship(relationship));
    }
    return items;
  }

  public List<Link> listLinks() throws Exception {
    throw new UnsupportedOperationException("listLinks");
  }

  public JetFormat getRoot() {
    throw new UnsupportedOperationException("getRoot");
  }

  public PageChannel getTree() {
    throw new UnsupportedOperationException("getTree");
  }

  public String getName() {
    return db.getFile().getName();
  }

  public PropertyMap nextItem() throws Exception {
    throw new UnsupportedOperationException("nextItem");
  }

  public PropertyMap previousItem() throws Exception {
    throw new UnsupportedOperationException("previousItem");
  }

  public PropertyMap peekItem() throws Exception {
    throw new UnsupportedOperationException("peekItem");
  }

  public void reset() throws Exception {
    throw new UnsupportedOperationException("reset");
  }

  public void flush() throws Exception {
    db.flush();
  }

  public void close() throws IOException {
    if (db != null) {
      db.close();
      db = null;
    }
  }

  public TextCodec getStream() {
    return TextCodec.forCharset(db.getCharset().name());
  }

  public boolean isOpen() {
    return db != null;
  }

  public Policy getPolicy() {
    throw new UnsupportedOperationException("getPolicy");
  }

  public AccessFormat getFileFormat() throws Exception {
    return DatabaseOpener.toAccessFormat(db.getFileFormat());
  }

  /**
   * Drops the named table: its catalog row, its relationships and its permissions are deleted
   * (Jackcess has no drop). A table in a relationship with enforced referential integrity is
   * refused, as Access does, since the other table's foreign key index would remain. The
   * database must be reopened afterwards.
   */
  public void dropTable(String name) throws Exception {
    checkWritable();
    Table table = db.getTable(name);
    if (table == null) {
      throw DbErrors.create(new DbError("Table with name '" + name + "' does not exist."));
    }
    List<Relationship> relationships = db.getRelationships(table);
    for (Relationship relationship : relationships) {
      if (relationship.hasReferentialIntegrity()) {
        throw DbErrors.create(new DbError("Table '" + table.getName() + "' is part of the relationship '"
            + relationship.getName() + "' with referential integrity and cannot be dropped."));
      }
    }
    Table catalog = db.getSystemTable("MSysObjects");
    Cursor objects = CursorBuilder.createCursor(catalog);
    Object tableId = null;
    while (objects.moveToNextRow()) {
      com.healthmarketscience.jackcess.Row row = objects.getCurrentRow();
      if (Short.valueOf((short) 1).equals(row.get("Type")) && table.getName().equals(row.get("Name"))) {
        tableId = row.get("Id");
        objects.deleteCurrentRow();
        break;
      }
    }
    Cursor links = CursorBuilder.createCursor(db.getSystemTable("MSysRelationships"));
    while (links.moveToNextRow()) {
      com.healthmarketscience.jackcess.Row row = links.getCurrentRow();
      if (table.getName().equalsIgnoreCase((String) row.get("szObject"))
          || table.getName().equalsIgnoreCase((String) row.get("szReferencedObject"))) {
        links.deleteCurrentRow();
      }
    }
    Table aces = db.getSystemTable("MSysACEs");
    if (aces != null && tableId != null) {
      Cursor rights = CursorBuilder.createCursor(aces);
      while (rights.moveToNextRow()) {
        if (tableId.equals(rights.getCurrentRow().get("ObjectId"))) {
          rights.deleteCurrentRow();
        }
      }
    }
    db.flush();
  }

  /** An AccessDatabase over the same open file, carrying the given options. */
  public AccessDatabase withOptions(Options options) {
    return new JackcessDatabase(db, settings, options);
  }

  public Options getOptions() {
    return options;
  }

  public Iterator<AccessTable> iterator() {
    Iterator<Table> tables = db.iterator();
    return new Iterator<AccessTable>() {
      public boolean hasNext() {
        return tables.hasNext();
      }

      public AccessTable next() {
        return new AccessTable(tables.next(), false);
      }
    };
  }

  /** The saved select and union queries by name, with their SQL text (null when it cannot be built). */
  Map<String, String> getQueries() throws Exception {
    Map<String, String> queries = new LinkedHashMap<>();
    for (Query query : db.getQueries()) {
      if (query.getType() == Query.Type.SELECT || query.getType() == Query.Type.UNION) {
        String sql;
        try {
          sql = query.toSQLString();
        } catch (RuntimeException e) {
          sql = null;
        }
        queries.put(query.getName(), sql);
      }
    }
    return queries;
  }
}
