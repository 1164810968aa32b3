/*
 * Serves the sys_foreignkeys metadata table, with one row per foreign key column. The
 * ForeignKeyType filter chooses exported keys (2) or imported keys (1). It also decides whether
 * the catalog, schema and table filters apply to the referenced side or the local side. Exact
 * filter values are passed to the database lookup, and pattern filters are then applied row by
 * row. Each row is filled in the same order as defineColumns, then customization columns are added
 * and the row is wrapped as a result.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class ForeignKeysTable extends Table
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
        // Fourteen base columns, whose order must match the order in which getRows fills
        // theseValues.
        columns = new ColumnInfo[14];
        int colIdx = 0;

        columns[ colIdx ] = stringColumn( colIdx++, "CatalogName",             255 );
        columns[ colIdx ] = stringColumn( colIdx++, "SchemaName",              255 );
        columns[ colIdx ] = stringColumn( colIdx++, "TableName",               512 );
        columns[ colIdx ] = stringColumn( colIdx++, "ColumnName",              512 );
        columns[ colIdx ] = stringColumn( colIdx++, "PrimaryKeyName",          255 );
        columns[ colIdx ] = stringColumn( colIdx++, "ForeignKeyName",          255 );
        columns[ colIdx ] = stringColumn( colIdx++, "ReferencedCatalogName",   512 );
        columns[ colIdx ] = stringColumn( colIdx++, "ReferencedSchemaName",    512 );
        columns[ colIdx ] = stringColumn( colIdx++, "ReferencedTableName",     512 );
        columns[ colIdx ] = stringColumn( colIdx++, "ReferencedColumnName",    512 );
        columns[ colIdx ] = stringColumn( colIdx++, "ForeignKeyType",           20 );
        columns[ colIdx ] = intColumn( colIdx++, "KeySeq" );
        columns[ colIdx ] = intColumn( colIdx++, "UpdateRule" );
        columns[ colIdx ] = intColumn( colIdx++, "DeleteRule" );

        super.defineColumns();
    }


    @Override
    public List<JsonNode> getRows( ProviderContext context, ExecutionOptions options, Filter filter, ParameterList params ) throws Exception
    {
        // The context must be a ContextWrapper, or this cast throws ClassCastException.
        Database sCtx = ((ContextWrapper) context).getContext();

        // After normalizing, only a name equal to FOREIGNKEY_TYPE_EXPORT selects exported keys,
        // and any other value selects imported keys.
        String fkTypeName = getFilterValue( filter, "ForeignKeyType", params );
        StringBuilder buf = new StringBuilder();
        StringUtil.normalize( fkTypeName, buf );
        // 2 = exported keys, 1 = imported keys
        int fkType = StringUtil.namesEqual( "FOREIGNKEY_TYPE_EXPORT", buf.toString() ) ? 2 : 1;

        ColumnFilter localTableFilter;
        ColumnFilter localSchemaFilter;
        ColumnFilter localCatalogFilter;

        // For exported keys the table being asked about is the referenced one, so its filters come
        // from the Referenced* columns.
        if ( fkType == 2 )
        {
            localCatalogFilter = getColumnFilter( filter, "ReferencedCatalogName", params );
            localSchemaFilter  = getColumnFilter( filter, "ReferencedSchemaName",  params );
            localTableFilter   = getColumnFilter( filter, "ReferencedTableName",   params );
        }
        else
        {
            localCatalogFilter = getColumnFilter( filter, "CatalogName", params );
            localSchemaFilter  = getColumnFilter( filter, "SchemaName",  params );
            localTableFilter   = getColumnFilter( filter, "TableName", params );
        }

        // Stays null when the lookup throws and shouldRethrow declines, and that case then yields
        // an empty list.
        IndexColumnInfo foreignKeyDescriptions[] = null;
        try
        {
            // get the foreign keys for the table
            foreignKeyDescriptions = sCtx.getForeignKeys(
                localCatalogFilter.exact, localSchemaFilter.exact,
                localTableFilter.exact, fkType, true );

        }
        catch( Exception excp )
        {
            // Check to see if we should throw the exception
            if ( shouldRethrow( context, options, excp ) )
            {
                throw excp;
            }
        }

        if ( foreignKeyDescriptions == null )
        {
            // no foreign keys found, return an empty result
            return new ArrayList<JsonNode>();
        }

        List<JsonNode> rsList = new ArrayList<JsonNode>();

        // setup the value mapper
        ExtraColumn[] thisValueMappers = getCustomizations( context );
        // The customization columns are appended to the base columns, and the name-to-index map
        // covers both sets.
        ColumnInfo[] columns = mergeColumns( this.columns, thisValueMappers );
        HashMap<String,Integer> mapping = buildColumnMap( columns );

        for ( int i = 0 ; i < foreignKeyDescriptions.length; i++ )
        {
            IndexColumnInfo fkDesc = foreignKeyDescriptions[i];

            String checkString;
            // A null name skips the catalog check, so rows with no catalog are never dropped by a
            // catalog pattern.
            checkString = ( fkType == 2 ) ? fkDesc.getReferencedCatalogName() : fkDesc.getCatalogName();
            if ( checkString != null )
            {
               // Filters on catalog name
                if ( localCatalogFilter.pattern != null && !StringUtil.matches( localCatalogFilter.pattern, checkString ) )
                    continue;
            }

            // Schema and table checks follow the same rule: they apply only when there is a
            // pattern and the value is not null.
            if ( localSchemaFilter.pattern != null )
            {
                checkString = ( fkType == 2 ) ? fkDesc.getReferencedSchemaName() : fkDesc.getSchemaName();
                if ( checkString != null )
                {
                    // Filters on schema name
                    if ( !StringUtil.matches( localSchemaFilter.pattern, checkString ) )
                        continue;
                }
            }

            if ( localTableFilter.pattern != null )
            {
                checkString = ( fkType == 2 ) ? fkDesc.getReferencedTableName() : fkDesc.getTableName();
                if ( checkString != null )
                {
                    // Filters on table name
                    if ( !StringUtil.matches( localTableFilter.pattern, checkString ) )
                        continue;
                }
            }

            // setSize fills every slot with null so that set() by index works, and customization
            // columns past the base fourteen have room.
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
            // When the key has no referenced catalog, the database context's current catalog fills
            // the slot. The schema slot below works the same way.
            theseValues.set( colIdx++, ( catalogName != null ) ? catalogName : sCtx.getCatalog() );

            String schemaName = fkDesc.getReferencedSchemaName();          // "ReferencedSchemaName"
            theseValues.set( colIdx++, ( schemaName != null ) ? schemaName : sCtx.getSchema() );

            theseValues.set( colIdx++, fkDesc.getReferencedTableName() );  // "ReferencedTableName"
            theseValues.set( colIdx++, fkDesc.getReferencedColumnName() ); // "ReferencedColumnName"
            // The row gets the canonical type name from fkType, not the raw filter text. For
            // example, an input of "import" is stored as FOREIGNKEY_TYPE_IMPORT.
            theseValues.set( colIdx++, ( fkType == 2 ) ? "FOREIGNKEY_TYPE_EXPORT" : "FOREIGNKEY_TYPE_IMPORT" );
            // Concatenating with "" stores KeySeq as a string, even though the column is defined
            // as an int column.
            theseValues.set( colIdx++, fkDesc.getKeySeq() + "" );          // "KeySeq"

            // Update rule
            String strUpdateRule = fkDesc.getProperty( "UpdateRule" );
            // When the key has no UpdateRule property, the literal "3" is stored. DeleteRule below
            // uses the same default.
            theseValues.set( colIdx++, ( strUpdateRule != null ) ? strUpdateRule : "3" );

            // Delete rule
            String strDeleteRule = fkDesc.getProperty( "DeleteRule" );
            theseValues.set( colIdx++, ( strDeleteRule != null ) ? strDeleteRule : "3" );

            // Apply the value mapping
            addExtraValues( thisValueMappers, theseValues, fkDesc );

            // create a row with this data
            Item uid = new Item( "", new RowValues( false, mapping, theseValues, null ) );
            RowWrapper resultRow = new RowWrapper( uid, true );
            rsList.add( resultRow );
        }

        return rsList;
    }
}
