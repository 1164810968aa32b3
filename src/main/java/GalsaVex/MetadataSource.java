package GalsaVex;

/** Metadata of a session: procedures, columns, keys and indexes of its tables. */
public interface MetadataSource {

  ProcedureInfo[] getProcedures(String catalog, String schema, String procedures) throws Exception;

  ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;

  KeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

  IndexInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception;

  String getCatalogTerm();

  String getSchemaTerm();
}
