package GalsaVex;

import java.util.Hashtable;

/** The session a statement's result metadata is worked out in: table columns come from the handlers. */
public class CatalogSession extends SessionBase {
  private final Database connection;
  private final SqlStatement statement;
  private final TableName defaultTable;
  private final Hashtable<String, ColumnLookup> handlers;

  public CatalogSession(Database connection, SqlStatement statement, TableName defaultTable, Hashtable<String, ColumnLookup> handlers) {
    this.connection = connection;
    this.statement = statement;
    this.defaultTable = defaultTable;
    this.handlers = handlers;
  }

  @Override
  public Database getConnection() {
    return connection;
  }

  @Override
  public NameLookup getCatalogLookup() {
    return new LookupMap(connection.getSchemaSource());
  }

  @Override
  public NameLookup getSchemaLookup() {
    return new LookupMap(connection.getSchemaSource());
  }

  @Override
  public SessionInfo getSessionInfo() {
    return connection.getSessionInfoSource();
  }

  /** The column of the default table (or of the item's table) with the item's name. */
  @Override
  public ColumnInfo findColumn(ColumnRef column) {
    TableName t = column.getTableName() != null ? statement.findTable(column.getTableName().getName()) : defaultTable;
    ColumnLookup lookup = t == null ? null : handlers.get(t.getQualifiedName().toLowerCase());
    return lookup == null || !lookup.hasColumn(column.getName()) ? null : lookup.getColumn(column.getName());
  }

  @Override
  public Job createJob(CompoundExpression expression) throws Exception {
    throw DbErrors.create(new DbError(ErrorCategory.SQL, "Function " + expression.getName() + " cannot be evaluated for metadata."));
  }

  @Override
  public boolean isAcceptDateTimeStrings() {
    return false;
  }

  @Override
  public Hashtable<String, Object> getSpecialFunctions() {
    return new Hashtable<String, Object>();
  }

  @Override
  public CollatorSource getCollator() {
    return new NameComparer(connection.getSchemaSource(), connection.getProperty("QueryEngineMode"));
  }
}
