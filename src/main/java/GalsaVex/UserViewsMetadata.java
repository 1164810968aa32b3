/*
 * Layers user-defined views over a delegate metadata context. Catalog, schema and table lookups
 * merge entries from the registered view providers with what the delegate reports. The views live
 * in one catalog and schema pair whose names come from connection properties, with fixed
 * fallbacks. Statement planning rewrites and runs queries that reference views through a local
 * query builder, and it forwards CREATE, ALTER and DROP of views to every provider. addProvider
 * stamps each provider with the views schema name before registering it, and requests not aimed at
 * the views go to the delegate or the superclass.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserViewsMetadata extends DelegatingContext {
    /**
     * Source of the name properties and identifier options, and also the session handed to the
     * query builder.
     */
    private Database connection;
    private List<ViewProvider> viewProviders;
    private String schemaName;
    /**
     * Read once at construction; when on, getTables normalizes the schema and table filters that
     * address the views schema.
     */
    private boolean supportsMetaQueryFilter;

    public UserViewsMetadata(Database paramDatabaseConnection, ProviderContext paramContext2) {
        super(paramDatabaseConnection, paramContext2);
        
        this.connection = paramDatabaseConnection;
        this.viewProviders = new ArrayList<>();
        this.supportsMetaQueryFilter = paramDatabaseConnection.getBoolean(ConnectionProperty.SupportMetaQueryFilter, false);
    }

    public void addProvider(ViewProvider paramViewProvider) {
        // getSchemaName resolves and caches the name on first use, so every provider added gets
        // the same value.
        paramViewProvider.setSchemaName(getSchemaName());
        this.viewProviders.add(paramViewProvider);
    }

    @Override
    public CatalogInfo[] getSchemas() throws Exception {
        CatalogList columnList = null;
        if (this.delegate != null) {
            columnList = new CatalogList(this.delegate.getSchemas());
        }
        if (columnList == null)
            columnList = new CatalogList(); 
        // The views catalog is appended only when no delegate catalog already has that name;
        // viewSchemas is empty when no provider is available.
        for (CatalogInfo column : viewSchemas()) {
            if (columnList.indexOf(column.getName()) == -1)
                columnList.add(column); 
        } 
        return columnList.toArray();
    }

    @Override
    public SchemaInfo[] getTableNames(String paramString) throws Exception {
        SchemaList indexList;
        if (this.delegate != null) {
            indexList = new SchemaList(this.delegate.getTableNames(paramString));
        } else {
            indexList = null;
        } 
      
        // With a delegate, the views pair is merged only when the catalog filter is null or
        // matches the views catalog, and pairs already listed are skipped.
        if (indexList != null) {
            String str = getCatalogName();
            if (paramString == null || StringUtil.namesMatch(paramString, str)) {
                for (SchemaInfo index : viewTables()) {
                    if (indexList.indexOf(index.getCatalogName(), index.getSchemaName()) == -1)
                        indexList.add(index); 
                } 
            } 
            return indexList.toArray();
        } 
        // Without a delegate, only the views pair is reported, whatever the filter, and it is
        // empty when no provider is available.
        return viewTables();
    }

    @Override
    public ColumnInfo[] getTables(String paramString1, String paramString2, String paramString3, String paramString4) throws Exception {
        String str1 = getCatalogName();
        String str2 = getSchemaName();
        
        // Normalize the schema and table filters when they address the user views schema
        if (this.supportsMetaQueryFilter) {
            String str = StringUtil.normalizeName(paramString2);
            
            if ((paramString1 == null || StringUtil.namesMatch(paramString1, str1)) && 
                StringUtil.namesMatch(str, str2)) {
                paramString2 = str;
                paramString3 = StringUtil.normalizeName(paramString3);
            } 
        } 
        // Collects view columns across providers, and stays empty when the filters miss the views
        // catalog or schema.
        ArrayList<ColumnInfo> viewColumns = new ArrayList<>();
        if ((paramString1 == null || StringUtil.namesMatch(paramString1, str1)) && (paramString2 == null ||
            StringUtil.namesMatch(paramString2, str2))) {
            
            String str = paramString3;
            // For a specific table name, the first provider whose view list contains it supplies
            // the columns, and later providers are not asked.
            if (!StringUtil.isBlank(str)) {
                ColumnInfo[] providerColumns = null;
                for (ViewProvider provider: viewProviders) {
                    final String[] viewNames = provider.getTableNames("VIEWS");
                    final int viewIndex = StringUtil.indexOfString(viewNames, str);
                    if (viewIndex >= 0) {
                        // The provider receives the spelling stored in its own list, not the
                        // caller's filter text.
                        providerColumns = provider.getTables(str1, str2, viewNames[viewIndex]);
                        break;
                    }
                }

                if (providerColumns != null) {
                    // An explicit schema filter here has already matched the views schema, so the
                    // provider's columns are the whole answer and the delegate is skipped.
                    if (paramString2 != null) {
                        return providerColumns;
                    } 
                    // With a null schema filter, the view columns are kept and combined with the
                    // delegate's below.
                    viewColumns.addAll(Arrays.asList(providerColumns));
                }
            } else {
                // With no table filter, the columns of every view from every provider are
                // collected.
                int b = 0;
                int i = this.viewProviders.size();
                while (b < i) {
                    ViewProvider viewProvider = this.viewProviders.get(b);
                    final String[] viewNames = viewProvider.getTableNames("VIEWS");
                    for (String tableName : viewNames) {
                        viewColumns.addAll(Arrays.asList(viewProvider.getTables(str1, str2, tableName)));
                    }
                    b++;
                } 
            } 
        } 
        // Without a delegate, only the view columns are returned.
        if (this.delegate == null) {
            return viewColumns.toArray(new ColumnInfo[viewColumns.size()]);
        }
        if (viewColumns.size() == 0) {
            // Reached only with a delegate, which answers when no view matched.
            return this.delegate.getTables(paramString1, paramString2, paramString3, paramString4);
        }
        // Otherwise the view columns come first, followed by the delegate's.
        viewColumns.addAll(Arrays.asList(this.delegate.getTables(paramString1, paramString2, paramString3, paramString4)));
        return (ColumnInfo[])viewColumns.toArray(new ColumnInfo[viewColumns.size()]);
    }

    @Override
    public TableInfo[] getTablesByTypes(String paramString1, String paramString2, String paramString3, String[] paramArrayOfString) throws Exception {
        TableList tableList = new TableList();
        String str1 = getCatalogName(),
        str2 = getSchemaName();
    
        // Views are listed only when the type filter is null or contains VIEW, and the catalog and
        // schema filters are null or match the views names.
        if ((paramArrayOfString == null || StringUtil.containsString(paramArrayOfString, "VIEW")) && (paramString1 == null ||
            StringUtil.namesMatch(paramString1, str1)) && (paramString2 == null ||
            StringUtil.namesMatch(paramString2, str2)) && this.viewProviders != null)
            for (int b = 0, i = this.viewProviders.size(); b < i; b++) {
                String[] arrayOfString = this.viewProviders.get(b).getTableNames("VIEWS");
                // In upper-case identifier mode, the catalog, schema and view names are folded
                // before each TableInfo is built, and the folded names are also used in the
                // delegate check below.
                boolean isUpperCase = this.connection.getIdentifierOptions().isUpperCase();
                if (isUpperCase) {
                    str1 = StringUtil.toUpper(str1);
                    str2 = StringUtil.toUpper(str2);
                } 
                for (String str4 : arrayOfString) {
                    if (paramString3 == null || StringUtil.namesMatch(paramString3, str4)) {
                        String str5 = str4;
                        if (isUpperCase)
                            str5 = StringUtil.toUpper(str5); 
                        tableList.add(new TableInfo(str1, str2, str5, "VIEW", null, null, false, null));
                    } 
                } 
            }
      
        // The delegate is asked only when the catalog or schema filter differs from the views
        // names, so a request aimed at the views schema returns views alone.
        if (!StringUtil.namesMatch(paramString1, str1) || !StringUtil.namesMatch(paramString2, str2))
            if (this.delegate != null)
        tableList.addAll(this.delegate.getTablesByTypes(paramString1, paramString2, paramString3, paramArrayOfString));
        return tableList.toArray();
    }

    @Override
    public ProcedureInfo[] getPrimaryKeys(String paramString1, String paramString2, String paramString3) throws Exception {
        if (this.delegate != null) {
            String str1 = getCatalogName();
            String str2 = getSchemaName();
            // Views have no keys, so a request matching the views catalog and schema gets an empty
            // array, and every other request goes to the delegate.
            if (!StringUtil.namesMatch(paramString1, str1) || !StringUtil.namesMatch(paramString2, str2))
                return this.delegate.getPrimaryKeys(paramString1, paramString2, paramString3); 
        } 
        return new ProcedureInfo[0];
    }

    @Override
    public ProcedureInfo[] getImportedKeys(String paramString1, String paramString2, String paramString3) throws Exception {
        if (this.delegate != null) {
            String str1 = getCatalogName();
            String str2 = getSchemaName();
            // Same routing as getPrimaryKeys: an empty array for the views schema, the delegate
            // otherwise.
            if (!StringUtil.namesMatch(paramString1, str1) || !StringUtil.namesMatch(paramString2, str2))
                return this.delegate.getImportedKeys(paramString1, paramString2, paramString3); 
        } 
        return new ProcedureInfo[0];
    }

    @Override
    public ExtendedResults planStatement(Cursor paramCursor, ParameterList paramParameterList, int paramInt) throws Exception {
        ExecuteRequest request = paramCursor.getRequest();
        SqlCommand sqlCommand = request.getCommand();
        
        // Statements with query text are checked for view references, and those without text are
        // checked for view DDL below.
        if(sqlCommand.getText() != null) {
            // Queries that reference user defined views are rewritten and run locally
            ViewChecker checker = new ViewChecker(false, false);
            if (checker.isDependent(this.viewProviders, request.getCommand())) {
                QueryBuilder builder = new QueryBuilder();
                builder.setSession(this.connection);
                
                SqlFormatter formatter = SqlFormatter.instance();
                // The statement is reformatted and reparsed before the builder gets it.
                sqlCommand = SqlCommand.parse(formatter.format(sqlCommand.getStatement()));
                
                builder.setCommand(sqlCommand);
                builder.setMode(1);
                builder.build();
                
                return builder.execute(paramParameterList);
            }
        }
        else if(sqlCommand.getCreateView() != null) {
            CreateViewStatement createView = sqlCommand.getCreateView();
            if(createView.isValid()) {
                // Column lists are rejected because providers receive only a view name and its
                // query text.
                if(createView.getColumns() != null && createView.getColumns().size() > 0)
                    throw DbErrors.create(ErrorCategory.CORE, 
                        "The user defined view does not support create view with columns.");
                    
                // Every provider receives the definition, and a result from ResultBuilder is
                // returned instead of reaching the superclass.
                for(ViewProvider vProvider : this.viewProviders) {
                    vProvider.createView(createView.getTable().getName(), createView.getQueryText());
                }
                
                return new ResultBuilder(this.connection, null).withMode(0).build();
            }
        }
        else if(sqlCommand.getAlterView() != null) {
            AlterViewStatement alterView = sqlCommand.getAlterView();
            if(alterView.isValid()) {
                if(alterView.getColumns() != null && alterView.getColumns().size() > 0)
                    throw DbErrors.create(ErrorCategory.CORE,
                        "The user defined view does not support alter view with columns.");
                    
                for(ViewProvider vProvider : this.viewProviders) {
                    vProvider.alterView(alterView.getTable().getName(), alterView.getQueryText());
                }
                
                return new ResultBuilder(this.connection, null).withMode(0).build();
            }
        }
        else if(sqlCommand.getDropView() != null) {
            DropViewStatement dropView = sqlCommand.getDropView();
            // Only drops typed LOCAL VIEW are handled here, and other drop types fall through to
            // super.planStatement.
            if(StringUtil.namesMatch(dropView.getViewType(), "LOCAL VIEW")) {
                if(dropView.getColumns() != null && dropView.getColumns().size() > 0)
                    throw DbErrors.create(ErrorCategory.CORE,
                        "The user defined view does not support drop view with columns.");
                
                for(ViewProvider vProvider : this.viewProviders) {
                    vProvider.dropView(dropView.getTable().getName());
                }
                
                return new ResultBuilder(this.connection, null).withMode(0).build();
            }
        }
        
        // Also reached by invalid create or alter statements and by queries that reference no
        // views.
        return super.planStatement(paramCursor, paramParameterList, paramInt);
    }

    public CatalogInfo[] viewSchemas() {
      if (isAvailable())
          return new CatalogInfo[] { new CatalogInfo(getCatalogName(), null) }; 
      return new CatalogInfo[0];
    }

    public SchemaInfo[] viewTables() {
      if (isAvailable())
      return new SchemaInfo[] { new SchemaInfo(getCatalogName(), getSchemaName(), null) }; 
      return new SchemaInfo[0];
    }

    /**
     * True as soon as one provider reports it is available, and false when there are no providers.
     */
    public boolean isAvailable() {
        boolean bool = false;
        for(ViewProvider vProvider : this.viewProviders) {
            if (vProvider.isAvailable()) {
                bool = true;
                break;
            }
        }
        return bool;
    }

    private String getSchemaName() {
        // A blank cache triggers a lookup of UserViewsSchemaName with UserViews as the fallback,
        // and the result is kept in schemaName.
        if (StringUtil.isBlank(this.schemaName)) {
            this.schemaName = this.connection.getProperty("UserViewsSchemaName");
            if (StringUtil.isBlank(this.schemaName))
                this.schemaName = "UserViews"; 
        } 
        return this.schemaName;
    }

    private String getCatalogName() {
        // Not cached: the property is read on each call, and a fixed default name is used when it
        // is blank.
        String str = this.connection.getProperty("CustomizedDefaultCatalogName");
        return StringUtil.isBlank(str) ? "Acme" : str;
    }
}
