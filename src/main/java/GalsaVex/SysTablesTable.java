/*
 * Serves a sys_tables metadata table with nine fixed columns plus any extra columns from
 * customizations. getRows turns the catalog, schema and table-name filters into combinations and
 * asks the database for the tables matching each one. It then builds one row per table, filling
 * the fixed columns by position and then the extras. getColumns and getRows merge the same column
 * lists, so row values line up with the reported columns.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@SuppressWarnings({ "unchecked", "rawtypes" })
class SysTablesTable
  extends Table
{
  public SysTablesTable()
    throws Exception
  {
    super("sys_tables");
  }
  
  @Override
  public void defineColumns()
    throws Exception
  {
    // The array index, the position argument and the row vector slot in getRows must all agree,
    // from 0 through 8.
    this.columns = new ColumnInfo[9];
    
    this.columns[0] = stringColumn(0, "CatalogName", 255);
    this.columns[1] = stringColumn(1, "SchemaName", 255);
    this.columns[2] = stringColumn(2, "TableName", 512);
    this.columns[3] = stringColumn(3, "TableType", 512);
    this.columns[4] = stringColumn(4, "Description", 512);
    this.columns[5] = booleanColumn(5, "IsInsertable");
    this.columns[6] = booleanColumn(6, "IsUpdateable");
    this.columns[7] = booleanColumn(7, "IsDeletable");
    this.columns[8] = booleanColumn(8, "IsStandardTable");
    
    // Called after the array is filled, so the base class sees all nine columns.
    super.defineColumns();
  }
  
  @Override
  protected ConnectionProperty getCustomizationProperty()
  {
    return ConnectionProperty.CustomizedSysTables;
  }
  
  @Override
  public ColumnInfo[] getColumns(ProviderContext arg)
    throws Exception
  {
    Database con = ((ContextWrapper)arg).getDatabase();
    
    // Together with the customizations, this flag decides which extra columns follow the fixed
    // nine.
    boolean includeExtraInfo = con.getBooleanProperty("IncludeExtraInfo", false);
    
    ExtraColumn[] columnArray = getExtraColumns(getCustomizations(arg), includeExtraInfo);
    

    return mergeColumns(this.columns, columnArray);
  }
  
  @Override
  public List<JsonNode> getRows(ProviderContext context, ExecutionOptions executionOptions, Filter filter, ParameterList params)
    throws Exception
  {
    Database con = ((ContextWrapper)context).getDatabase();
    
    // When cursor-based, each filter gives a single value instead of a pattern list, so the
    // combinations below shrink to one.
    boolean preferCursorBased = ConfigParser.preferCursorBased(con, "Tables");
    
    String[] catalogPatternArray = preferCursorBased ? new String[] { getFilterValue(filter, "CatalogName", params) } : getFilterPatterns(filter, "CatalogName", params);
    
    String[] schemaPatternArray = preferCursorBased ? new String[] { getFilterValue(filter, "SchemaName", params) } : getFilterPatterns(filter, "SchemaName", params);
    
    String[] tableNamePatternArray = preferCursorBased ? new String[] { getFilterValue(filter, "TableName", params) } : getFilterPatterns(filter, "TableName", params);
    
    // Table types are read as a list of values in both modes.
    String[] tableTypeArray = getFilterValues(filter, "TableType", params);
    
    TableQueryOptions options = new TableQueryOptions();
    
    // Catalog-schema expansion and sorting follow connection properties, both defaulting to true.
    // The other flags are fixed: system tables are left out, while synonyms, tables, views and
    // remarks are included.
    options.expandCatalogSchemas = con.getBoolean(ConnectionProperty.ExpandCatalogSchemas, true);
    options.includeSystemTables = false;
    options.includeSynonyms = true;
    options.includeTables = true;
    options.includeViews = true;
    options.sortTables = con.getBoolean(ConnectionProperty.SortTables, true);
    options.includeRemarks = true;
    
    TableSet tableset = new TableSet();
    
    // Each element is a String array holding the catalog, schema and table-name pattern in that
    // order, as indexed below.
    List catalogTableList = combinePatterns(catalogPatternArray, schemaPatternArray, tableNamePatternArray);
    for (int i = 0; i < catalogTableList.size(); i++) {
      String[] catalogTableItem = (String[]) catalogTableList.get(i);
      try
      {
        tableset.addAll(con.getTables(catalogTableItem[0], catalogTableItem[1], catalogTableItem[2], tableTypeArray, options));
      }
      catch (Exception e)
      {
        // A failure ends the whole call only when shouldRethrow says so. An unsupported-operation
        // error yields an empty result, and any other error skips this combination and moves on to
        // the next.
        if (shouldRethrow(context, executionOptions, e)) {
          throw e;
        }
        if (DbErrors.isUnsupported(e)) {
          return new ArrayList();
        }
      }
    }
    // If no tables were found, or every combination failed, an empty list is returned before any
    // column work.
    if (tableset.size() == 0) {
      return new ArrayList();
    }
    List tableJsonArray = new ArrayList();
    
    boolean includeExtraInfo = con.getBooleanProperty("IncludeExtraInfo", false);
    
    ExtraColumn[] columnArray = getExtraColumns(getCustomizations(context), includeExtraInfo);
    
    ColumnInfo[] allColumns = mergeColumns(this.columns, columnArray);
    
    // Built once and shared by every row.
    HashMap map = buildColumnMap(allColumns);
    
    String catalogName = null;String schemaName = null;String tableName = null;String tableType = null;String remarks = null;String isInsertable = null;String isUpdateable = null;String isDeletable = null;boolean isStandardTable = false;
    
    for (int i = 0; i < tableset.size(); i++)
    {
      TableInfo table = tableset.get(i);
      
      // setSize fills the vector with nulls, so the set calls below can write any slot up to the
      // merged column count.
      Vector<Object> objVector = new Vector(allColumns.length);
      objVector.setSize(allColumns.length);
      
      // Only views get a "false" fallback for the three capability columns; other types pass null
      // when the property is missing.
      boolean includeNonStandardInfo = StringUtil.equalsIgnoreCase("VIEW", table.getType());
      
      catalogName = table.getCatalog();
      objVector.set(0, catalogName);
      
      schemaName = table.getSchema();
      objVector.set(1, schemaName);
      
      tableName = table.getName();
      objVector.set(2, tableName);
      
      tableType = table.getType();
      objVector.set(3, tableType);
      
      remarks = table.getRemarks();
      objVector.set(4, remarks);
      
      isInsertable = table.getProperty("IsInsertable");
      objVector.set(5, valueOrDefault(isInsertable, includeNonStandardInfo ? "false" : null));
      
      isUpdateable = table.getProperty("IsUpdateable");
      objVector.set(6, valueOrDefault(isUpdateable, includeNonStandardInfo ? "false" : null));
      
      isDeletable = table.getProperty("IsDeletable");
      objVector.set(7, valueOrDefault(isDeletable, includeNonStandardInfo ? "false" : null));
      
      // The value falls back to false and is always stored as the string "true" or "false".
      isStandardTable = StringUtil.toBoolean(table.getProperty("IsStandardTable"), false);
      objVector.set(8, isStandardTable ? "true" : "false");
      
      // Fills the slots for the extra columns from the same table.
      addExtraValues(columnArray, objVector, table);
      
      RowValues item = new RowValues(false, map, objVector, null);
      
      // Each row is wrapped in an Item with an empty name and then in a RowWrapper with flag true.
      Item jsonItem = new Item("", item);
      
      tableJsonArray.add(new RowWrapper(jsonItem, true));
    }
    return tableJsonArray;
  }
}
