package GalsaVex;

/** A source of user-defined views (the UserViews schema). */
public interface ViewProvider {

  void setSchemaName(String schemaName);

  /** The names of the objects of a kind ("VIEWS"). */
  String[] getTableNames(String kind) throws Exception;

  /** The columns of a view. */
  ColumnInfo[] getTables(String catalog, String schema, String view) throws Exception;

  void createView(String name, String sql) throws Exception;

  void alterView(String name, String sql) throws Exception;

  void dropView(String name) throws Exception;

  boolean isAvailable();
}
