package GalsaVex;

import java.util.Hashtable;

/**
 * The session of one connection: its settings (lower-case names), logger, schema source and the
 * root of its provider chain. The first commit also calls it SessionContext, DatabaseConnection,
 * DatabaseHandle and ConnectionSettings; those callers now name this class.
 */
public class Database {

  /** Effective settings, keyed by lower-case property name. */
  public Hashtable<Object, Object> properties = new Hashtable<Object, Object>();

  private SchemaSource schemaSource;
  private DriverLogger logger;
  private PropertyFilter policy;
  private ProviderContext rootContext;
  /** Set by ConnectionRegistry for a pooled session. */
  String poolKey;
  ConnectionRegistry.Pool pool;
  final long created = System.currentTimeMillis();
  long idleSince;

  public String getProperty(String name) {
    Object value = properties.get(name.toLowerCase());
    return value == null ? null : value.toString();
  }

  public void setProperty(String name, Object value) {
    if (value == null) {
      properties.remove(name.toLowerCase());
    } else {
      properties.put(name.toLowerCase(), value);
    }
  }

  public String getSetting(String name) {
    return getProperty(name);
  }

  public String getSetting(ConnectionProperty property) {
    return getProperty(property.name());
  }

  public boolean getBooleanProperty(String name, boolean defaultValue) {
    String v = getProperty(name);
    if (v == null || v.trim().isEmpty()) return defaultValue;
    return v.trim().equalsIgnoreCase("true") || v.trim().equals("1") || v.trim().equalsIgnoreCase("yes");
  }

  public int getIntProperty(String name, int defaultValue) {
    String v = getProperty(name);
    try {
      return v == null || v.trim().isEmpty() ? defaultValue : Integer.parseInt(v.trim());
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("The connection property " + name + " must be a whole number, not '" + v + "'.");
    }
  }

  /** Checks the settings: a DataSource is given and every value with fixed choices is one of them. */
  public void validate() throws java.sql.SQLException {
    if (StringUtil.isBlank(getProperty("datasource")))
      throw new SqlAccessException("The DataSource connection property is not set: give the path of the .mdb or .accdb file.");
    PropertyDefinitionSet defs = ProductRegistry.getDefinitions("jdbc");
    while (defs.next()) {
      String choices = defs.getString(4), value = getProperty(defs.getString(0));
      if (choices.indexOf(',') < 0 || StringUtil.isBlank(value)) continue;
      boolean ok = false;
      for (String c : choices.split(",")) ok |= c.equalsIgnoreCase(value.trim());
      if (!ok)
        throw new SqlAccessException("Invalid value '" + value + "' for the connection property " + defs.getString(0)
            + ". Valid values are: " + choices + ".");
    }
  }

  /** Names of the settings that are not among the offered properties (passed after novalidation:). */
  public java.util.List<String> getExtendedProperties() {
    java.util.List<String> known = java.util.Arrays.asList(ProductRegistry.getKnownProperties());
    java.util.List<String> extra = new java.util.ArrayList<String>();
    for (Object k : properties.keySet()) if (!known.contains(k.toString())) extra.add(k.toString());
    return extra;
  }

  public SchemaSource getSchemaSource() {
    return schemaSource;
  }

  public void setSchemaSource(SchemaSource source) {
    schemaSource = source;
  }

  public synchronized DriverLogger getLogger() {
    if (logger == null) logger = new DriverLogger(this);
    return logger;
  }

  /** Which settings are hidden, secret or internal. */
  public synchronized PropertyFilter getPropertyPolicy() {
    if (policy == null) policy = new PropertyFilter(this);
    return policy;
  }

  /** The key of the connection pool this session belongs to, or null when it is not pooled. */
  public String getPoolKey() {
    return poolKey;
  }

  /**
   * The root of the provider chain, built once: the SQL engine over the Access provider over the
   * procedure provider. Nothing is opened here; the Access file is opened on first use.
   */
  public synchronized ProviderContext getRootContext() throws Exception {
    if (rootContext == null) {
      ProviderContext scripts = new ScriptProvider(this);
      ProviderContext apc = new AccessProxyConnection(this, scripts);
      rootContext = new NativeStatement(this, apc);
    }
    return rootContext;
  }

  /** Ends the use of this session: a pooled one goes back to its pool, any other is closed. */
  public void close() throws Exception {
    if (pool != null) {
      pool.release(this);
    } else {
      closeChain();
    }
  }

  /** Closes every node of the provider chain. */
  synchronized void closeChain() throws Exception {
    Exception first = null;
    for (ProviderContext c = rootContext; c != null; ) {
      ProviderContext parent = c.getParent();
      try {
        c.close();
      } catch (Exception e) {
        if (first == null) first = e;
      }
      c = parent;
    }
    rootContext = null;
    if (first != null) throw first;
  }

  // ---- Access provider ----

  private ValueConverter valueConverter;

  /** The converter of this session's values, set up from ReplaceInvalidDatesWithNull and ConvertDateTimeToGmt. */
  public synchronized ValueConverter getValueConverter() {
    if (valueConverter == null) {
      valueConverter = ValueConverter.Factory.create();
      valueConverter.setStrictMode(false);
      valueConverter.setLocale(java.util.Locale.getDefault());
      valueConverter.setReplaceInvalidDatesWithNull(getBooleanProperty("ReplaceInvalidDatesWithNull", false));
      valueConverter.setConvertDateTimeToGmt(getBooleanProperty("ConvertDateTimeToGmt", false));
    }
    return valueConverter;
  }

  private LocalCache cache;
  private ResultPublisher publisher;

  /** The cached tables and result rows of this session. */
  public synchronized LocalCache getCache() {
    if (cache == null) cache = new LocalCache();
    return cache;
  }

  /** Keeps the rows data changes report (LastResultInfo) in getCache(). */
  public synchronized ResultPublisher getPublisher() {
    if (publisher == null) publisher = new ResultPublisher(getCache());
    return publisher;
  }

  // ---- cache (CacheManager; no job reaches it) ----
  /** Serialises the cache-folder probe of all sessions. */
  public static final Object LOCK = new Object();

  /** Where the session's data lives: the DataSource setting. */
  public String getDataLocation() {
    return getProperty("datasource");
  }

  /** The product AccessDriver opens sessions for (ConnectionRegistry.createSettings). */
  public String getDriverName() {
    return "JDBC Driver";
  }

  /** An id of this session, unique while it is open. */
  public String getConnectionId() {
    return Integer.toHexString(System.identityHashCode(this));
  }

  // ---- SQL engine's QuerySession (no job reaches it) ----
  /** The statement that resolves functions for a query; none does in this driver. */
  public FunctionResolver getStatement(SqlStatement statement) {
    return null;
  }

  /** How the source evaluates functions: the QueryEngineMode setting. */
  public String getSourceMode() {
    return getProperty("queryenginemode");
  }

  /** What is known of this session for its statements; nothing is kept. */
  public SessionInfo getSessionInfoSource() {
    return null;
  }

  /** A boolean setting: true, yes, on or 1 (system tables). */
  public boolean getBoolean(ConnectionProperty property, boolean defaultValue) {
    return StringUtil.toBoolean(getSetting(property), defaultValue);
  }

  public boolean isPropertySet(ConnectionProperty property) {
    return getSetting(property) != null;
  }

  /** The catalog the provider chain reports (the first), or null. */
  public String getCatalog() throws Exception {
    CatalogInfo[] catalogs = getRootContext().getCatalogs();
    return catalogs == null || catalogs.length == 0 ? null : catalogs[0].getName();
  }

  /** The schema of the catalog (the first), or null. */
  public String getSchema() throws Exception {
    SchemaInfo[] schemas = getRootContext().getSchemas(getCatalog());
    return schemas == null || schemas.length == 0 ? null : schemas[0].getSchemaName();
  }

  public TableInfo[] getTables(String catalog, String schema, String table, String[] types, TableQueryOptions options)
      throws Exception {
    return SessionMetadata.getTables(this, catalog, schema, table, types, options);
  }

  public ColumnInfo[] getColumns(String catalog, String schema, String table, String column, ColumnQueryOptions options)
      throws Exception {
    return SessionMetadata.getColumns(this, catalog, schema, table, column, options);
  }

  public IndexInfo[] getIndexes(String catalog, String schema, String table, MetadataOptions options) throws Exception {
    return SessionMetadata.getIndexes(this, catalog, schema, table, options);
  }

  /** Foreign keys the table imports (type 1) or exports (type 2). */
  public IndexColumnInfo[] getForeignKeys(String catalog, String schema, String table, int type, boolean quoted)
      throws Exception {
    return SessionMetadata.getForeignKeys(this, catalog, schema, table, type);
  }

  public ParameterInfo[] getParameterInfo(String catalog, String schema, String function, ParameterLookupOptions options)
      throws Exception {
    return getRootContext().getFunctionParameters(catalog, schema, function);
  }

  public AccessChecker getAccessChecker() {
    return new AccessChecker(this);
  }

  public ColumnSizer getColumnSizer() {
    return new ColumnSizer();
  }

  /** The SQL dialect setting the type names follow, or null. */
  public Object getTypeSystem() {
    return getSetting(ConnectionProperty.Dialect);
  }

  /** A setting, or the default when it is not set (sys_sqlinfo). */
  public String getString(ConnectionProperty property, String defaultValue) {
    String value = getSetting(property);
    return value != null ? value : defaultValue;
  }

  /** A comma-separated setting as its parts, or the default when it is not set. */
  public String[] getStringArray(ConnectionProperty property, String[] defaultValue) {
    String value = getSetting(property);
    return value == null ? defaultValue : StringUtil.split(value, true, ',');
  }

  /** The root of the provider chain once it is built, else null. */
  public ProviderContext getContext() {
    return rootContext;
  }

  /** Whether the SQL engine and the Access provider support a feature sys_sqlinfo asks about. */
  public boolean supports(String feature) {
    return java.util.Arrays.asList("aggs", "avg", "count", "max", "min", "sum", "distinct", "countdistinct", "create",
        "groupby", "groupbynorelation", "joins", "subqueries").contains(feature.toLowerCase());
  }

  public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
    return getRootContext().getProcedures(catalog, schema, procedure);
  }

  /** The columns of the tables and views (DelegatingMetadata). */
  public ColumnInfo[] getColumns(String catalog, String schema, String table, MetadataOptions options) throws Exception {
    ColumnQueryOptions columnOptions = new ColumnQueryOptions();
    columnOptions.includeViews = true;
    return SessionMetadata.getColumns(this, catalog, schema, table, null, columnOptions);
  }

  public KeyInfo[] getPrimaryKeys(String catalog, String schema, String table, boolean quoted) throws Exception {
    return getRootContext().getPrimaryKeys(catalog, schema, table);
  }

  public IndexInfo[] getIndexInfo(String catalog, String schema, String table, boolean quoted) throws Exception {
    return SessionMetadata.getIndexes(this, catalog, schema, table, new MetadataOptions());
  }

  public String getCatalogTerm() {
    return "Catalog";
  }

  public String getSchemaTerm() {
    return "Schema";
  }

  /** The setting of the property as it is stored (a value object, or text). */
  public Object getProperty(ConnectionProperty property) {
    return properties.get(property.name().toLowerCase());
  }

  /** The resource a query limit counts for: the DataSource. */
  public String getRequestResource() {
    return getProperty("DataSource");
  }

  /** How identifiers are written (UserViewsMetadata). */
  public IdentifierOptions getIdentifierOptions() {
    return new IdentifierOptions();
  }
}
