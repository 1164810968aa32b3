package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * System table that lists foreign key columns, either imported or exported, for the tables matched
 * by the filters.
 */
class ForeignKeysTable extends SystemTable
{
    public ForeignKeysTable() throws Exception
    {
        super( "sys_foreignkeys" );
    }


    /**
     * Define the column schema for this resource.
     */
    @Override
    public void defineColumns() throws Exception
    {
        // The array size and the order of the columns must match the order of the values set in
        // getRows.
        columnDefinitions = new Column[14];
        int colIdx = 0;

        columnDefinitions[ colIdx ] = createColumn( colIdx++, "CatalogName",             255 );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "SchemaName",              255 );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "TableName",               512 );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "ColumnName",              512 );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "PrimaryKeyName",          255 );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "ForeignKeyName",          255 );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "ReferencedCatalogName",   512 );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "ReferencedSchemaName",    512 );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "ReferencedTableName",     512 );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "ReferencedColumnName",    512 );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "ForeignKeyType",           20 );
        // The last three columns are created without a length argument.
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "KeySeq" );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "UpdateRule" );
        columnDefinitions[ colIdx ] = createColumn( colIdx++, "DeleteRule" );

        super.defineColumns();
    }


    @Override
    public List<JsonNode> getRows( RequestParams params, ExecutionOptions eo, ParameterSource ps, ExecutionScope scope ) throws Exception
    {
        Database sCtx = (Database) ((ContextWrapper) params).getContext();

        String fkTypeName = getParameter( ps, "ForeignKeyType", scope );
        StringBuilder buf = new StringBuilder();
        StringUtil.normalize( fkTypeName, buf );
        // 2 = exported keys, 1 = imported keys
        int fkType = StringUtil.namesEqual( "FOREIGNKEY_TYPE_EXPORT", buf.toString() ) ? 2 : 1;

        Filter localTableFilter;
        Filter localSchemaFilter;
        Filter localCatalogFilter;

        // For exported keys the filter is on the referenced table, since that is the table whose
        // keys are exported.
        if ( fkType == 2 )
        {
            localCatalogFilter = getFilter( ps, "ReferencedCatalogName", scope );
            localSchemaFilter  = getFilter( ps, "ReferencedSchemaName",  scope );
            localTableFilter   = getFilter( ps, "ReferencedTableName",   scope );
        }
        else
        {
            localCatalogFilter = getFilter( ps, "CatalogName", scope );
            localSchemaFilter  = getFilter( ps, "SchemaName",  scope );
            localTableFilter   = getFilter( ps, "TableName", scope );
        }

        IndexColumnInfo foreignKeyDescriptions[] = null;
        try
        {
            // get the foreign keys for the table
            foreignKeyDescriptions = sCtx.getForeignKeys(
                localCatalogFilter.value, localSchemaFilter.value,
                localTableFilter.value, fkType, true );

        }
        catch( Exception excp )
        {
            // Check to see if we should throw the exception
            if ( shouldThrow( params, eo, excp ) )
            {
                throw excp;
            }
        }

        // Also reached when lookup failed and shouldThrow let the error pass, so a failed lookup
        // yields no rows.
        if ( foreignKeyDescriptions == null )
        {
            // no foreign keys found, return an empty result
            return new ArrayList<JsonNode>();
        }

        List<JsonNode> rsList = new ArrayList<JsonNode>();

        // setup the value mapper
        ColumnValueMapper[] thisValueMappers = getValueMappers( params );
        Column[] columns = mapColumns( columnDefinitions, thisValueMappers );
        HashMap<String,Integer> mapping = buildColumnMap( columns );

        for ( int i = 0 ; i < foreignKeyDescriptions.length; i++ )
        {
            IndexColumnInfo fkDesc = foreignKeyDescriptions[i];

            // Rows with a null catalog or schema pass the pattern filter; only non-null names are
            // tested.
            String checkString;
            checkString = ( fkType == 2 ) ? fkDesc.getReferencedCatalogName() : fkDesc.getCatalogName();
            if ( checkString != null )
            {
               // Filters on catalog name
                if ( localCatalogFilter.pattern != null && !StringUtil.matchesPattern( localCatalogFilter.pattern, checkString ) )
                    continue;
            }

            if ( localSchemaFilter.pattern != null )
            {
                checkString = ( fkType == 2 ) ? fkDesc.getReferencedSchemaName() : fkDesc.getSchemaName();
                if ( checkString != null )
                {
                    // Filters on schema name
                    if ( !StringUtil.matchesPattern( localSchemaFilter.pattern, checkString ) )
                        continue;
                }
            }

            // setSize fills the vector with nulls so that set by index works; without it set
            // throws.
            Vector<Object> theseValues = new Vector<Object>( columns.length );
            theseValues.setSize( columns.length );
            int colIdx = 0;

            theseValues.set( colIdx++, fkDesc.getCatalogName() );          // "CatalogName"
            theseValues.set( colIdx++, fkDesc.getSchemaName() );           // "SchemaName"
            theseValues.set( colIdx++, fkDesc.getTableName() );            // "TableName"
            theseValues.set( colIdx++, fkDesc.getColumnName() );           // "ColumnName"
            theseValues.set( colIdx++, fkDesc.getPrimaryKeyName() );       // "PrimaryKeyName"
            theseValues.set( colIdx++, fkDesc.getForeignKeyName() );       // "ForeignKeyName"

            String catalogName = fkDesc.getReferencedCatalogName();        // "ReferencedCatalogName"
            // A missing referenced catalog or schema falls back to the session's current catalog
            // or schema.
            theseValues.set( colIdx++, ( catalogName != null ) ? catalogName : sCtx.getCatalog() );

            String schemaName = fkDesc.getReferencedSchemaName();          // "ReferencedSchemaName"
            theseValues.set( colIdx++, ( schemaName != null ) ? schemaName : sCtx.getSchema() );

            theseValues.set( colIdx++, fkDesc.getReferencedTableName() );  // "ReferencedTableName"
            theseValues.set( colIdx++, fkDesc.getReferencedColumnName() ); // "ReferencedColumnName"
            theseValues.set( colIdx++, ( fkType == 2 ) ? "FOREIGNKEY_TYPE_EXPORT" : "FOREIGNKEY_TYPE_IMPORT" );
            theseValues.set( colIdx++, fkDesc.getKeySeq() + "" );          // "KeySeq"

            // Update rule
            String strUpdateRule = fkDesc.getProperty( "UpdateRule" );
            // Falls back to "3" when the driver gives no update or delete rule.
            theseValues.set( colIdx++, ( strUpdateRule != null ) ? strUpdateRule : "3" );

            // Delete rule
            String strDeleteRule = fkDesc.getProperty( "DeleteRule" );
            theseValues.set( colIdx++, ( strDeleteRule != null ) ? strDeleteRule : "3" );

            // Apply the value mapping
            applyValueMappers( thisValueMappers, theseValues, fkDesc );

            // create a row with this data
            RowIdentity uid = new RowIdentity( "", new RowValues( false, mapping, theseValues, null ) );
            // Each row gets an empty identity string, so rows are not told apart by id.
            ResultRowWrapper resultRow = new ResultRowWrapper( uid, true );
            rsList.add( resultRow );
        }

        return rsList;
    }
}
