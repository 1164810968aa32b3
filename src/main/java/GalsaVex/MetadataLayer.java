package GalsaVex;

/** A provider-chain layer that lists catalogs, schemas and tables and plans statements. */
public interface MetadataLayer {

  CatalogInfo[] getSchemas() throws Exception;

  SchemaInfo[] getTableNames(String catalog) throws Exception;

  ColumnInfo[] getTables(String catalog, String schema, String table, String column) throws Exception;

  TableInfo[] getTablesByTypes(String catalog, String schema, String table, String[] types) throws Exception;

  ProcedureInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

  ProcedureInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception;

  ExtendedResults planStatement(Cursor cursor, ParameterList params, int mode) throws Exception;
}
