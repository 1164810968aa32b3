package GalsaVex;

/** What a table listing includes. */
public class TableQueryOptions {
  public boolean expandCatalogSchemas;
  public boolean includeSystemTables;
  public boolean includeSynonyms;
  public boolean includeTables = true;
  public boolean includeViews = true;
  public boolean sortTables;
  public boolean includeRemarks;
}
