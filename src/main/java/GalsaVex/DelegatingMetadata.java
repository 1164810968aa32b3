/*
 * Adapts a Database to the MetadataSource interface by forwarding each call and supplying the
 * extra arguments the Database methods take.
 */
package GalsaVex;

public class DelegatingMetadata implements MetadataSource {

    private final Database delegate;

    public DelegatingMetadata(Database database) {
        this.delegate = database;
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedures) throws Exception {
        return delegate.getProcedures(catalog, schema, procedures);
    }
    
    @Override
    public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception {
        // A fresh options object is built on each call, asking for keys, types, defaults and
        // nullability but not hidden columns or descriptions.
        MetadataOptions options = new MetadataOptions();
        options.includeHidden = false;
        options.includeKeys = true;
        options.includeTypes = true;
        options.includeDefaults = true;
        options.includeNullability = true;
        options.includeDescriptions = false;
        return delegate.getColumns(catalog, schema, table, options);
    }
    
    @Override
    public KeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception { 
        // The trailing false is fixed here, so MetadataSource callers cannot change it;
        // getIndexInfo does the same.
        return delegate.getPrimaryKeys(catalog, schema, table, false); 
    }
    
    @Override
    public IndexInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception { 
        return delegate.getIndexInfo(catalog, schema, table, false); 
    }

    @Override
    public String getCatalogTerm() {
        return delegate.getCatalogTerm();
    }

    @Override
    public String getSchemaTerm() {
        return delegate.getSchemaTerm();
    }
}
