package GalsaVex;

/**
 * A MetadataLayer layer over another: every call goes to the wrapped layer (delegate, when the
 * context is one), statements to the context.
 */
public class DelegatingContext implements MetadataLayer {

  protected final Database connection;
  protected final ProviderContext context;
  protected final MetadataLayer delegate;

  public DelegatingContext(Database connection, ProviderContext context) {
    this.connection = connection;
    this.context = context;
    this.delegate = context instanceof MetadataLayer ? (MetadataLayer) context : null;
  }

  public CatalogInfo[] getSchemas() throws Exception {
    return delegate != null ? delegate.getSchemas() : context.getCatalogs();
  }

  public SchemaInfo[] getTableNames(String catalog) throws Exception {
    return delegate != null ? delegate.getTableNames(catalog) : context.getSchemas(catalog);
  }

  public ColumnInfo[] getTables(String catalog, String schema, String table, String column) throws Exception {
    return delegate != null ? delegate.getTables(catalog, schema, table, column) : context.getColumns(catalog, schema, table, column);
  }

  public TableInfo[] getTablesByTypes(String catalog, String schema, String table, String[] types) throws Exception {
    return delegate != null ? delegate.getTablesByTypes(catalog, schema, table, types) : context.getTables(catalog, schema, table, types);
  }

  public ProcedureInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
    return delegate != null ? delegate.getPrimaryKeys(catalog, schema, table) : new ProcedureInfo[0];
  }

  public ProcedureInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception {
    return delegate != null ? delegate.getImportedKeys(catalog, schema, table) : new ProcedureInfo[0];
  }

  public ExtendedResults planStatement(Cursor cursor, ParameterList params, int mode) throws Exception {
    return delegate != null ? delegate.planStatement(cursor, params, mode) : context.execute(cursor, params, mode);
  }
}
