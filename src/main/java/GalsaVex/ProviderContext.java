package GalsaVex;

/**
 * One node of the provider chain. The session's root context runs a statement; each node either
 * answers it or hands it to its parent (getParent): the SQL engine (NativeStatement) over the
 * Access provider (AccessProxyConnection) over the procedure provider.
 */
public interface ProviderContext {

  boolean isReadOnly() throws Exception;

  void setAutoCommit(boolean autoCommit) throws Exception;

  void beginTransaction() throws Exception;

  void commitTransaction() throws Exception;

  void rollbackTransaction() throws Exception;

  void setTimeout(int timeout) throws Exception;

  void flush() throws Exception;

  /** The catalogs. */
  CatalogInfo[] getCatalogs() throws Exception;

  /** The schemas of a catalog. */
  SchemaInfo[] getSchemas(String catalog) throws Exception;

  TableInfo[] getTables(String qualifier, String owner, String name, String[] types) throws Exception;

  ColumnInfo[] getColumns(String qualifier, String owner, String tablePattern, String columnPattern) throws Exception;

  KeyInfo[] getPrimaryKeys(String qualifier, String owner, String tablePattern) throws Exception;

  /** Foreign keys; foreign is 1 for the keys a table imports, else the keys it exports. */
  IndexColumnInfo[] getForeignKeys(String qualifier, String owner, String tablePattern, int foreign) throws Exception;

  IndexInfo[] getIndexes(String qualifier, String owner, String tablePattern) throws Exception;

  ProcedureInfo[] getProcedures(String qualifier, String owner, String procedurePattern) throws Exception;

  ParameterInfo[] getProcedureParameters(String qualifier, String owner, String procedurePattern) throws Exception;

  ProcedureInfo[] getFunctions(String qualifier, String owner, String procedurePattern) throws Exception;

  ParameterInfo[] getFunctionParameters(String qualifier, String owner, String procedurePattern) throws Exception;

  CursorInfo getCursorInfo(Cursor cursor) throws Exception;

  Cursor openCursor(ExecuteRequest request) throws Exception;

  ExtendedResults execute(Cursor cursor, ParameterList args, int reuseThreshold) throws Exception;

  void initialize() throws Exception;

  void ensureOpen() throws Exception;

  void close() throws Exception;

  void closeCursor(Cursor cursor) throws Exception;

  ProviderContext getParent() throws Exception;
}
