package GalsaVex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DatabaseMetaData of a connection. The catalog answers come from the system tables (sys_tables,
 * sys_tablecolumns, sys_indexes, sys_foreignkeys, sys_sqlinfo) queried through the session's
 * provider chain, and from its procedure provider, laid out as JDBC describes.
 */
public abstract class JdbcDatabaseMetaDataBase implements DatabaseMetaData {
  protected final ConnectionCore core;

  protected JdbcDatabaseMetaDataBase(ConnectionInitializer impl) {
    this.core = (ConnectionCore) impl;
  }

  // ---- running queries against the system tables ----

  /** Rows of a system table, keyed by lower-case column name, whose columns equal the given values. */
  private List<Map<String, Object>> select(String table, Object... columnValues) throws SQLException {
    StringBuilder sql = new StringBuilder("SELECT * FROM [" + table + "]");
    ParameterList params = new ParameterList();
    for (int i = 0; i < columnValues.length; i += 2) {
      Object v = columnValues[i + 1];
      if (v == null || v instanceof String && (((String) v).isEmpty() || isPattern((String) v))) continue;
      sql.append(params.isEmpty() ? " WHERE [" : " AND [").append(columnValues[i]).append("] = ?");
      params.add(new NamedParameter("?" + (params.size() + 1), v instanceof String ? unescape((String) v) : v));
    }
    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    DriverLogger log = core.getSettings().getLogger();
    long start = System.currentTimeMillis();
    log.log(3, LogCategories.META, "Metadata query: {0}", sql);
    ProviderContext root = null;
    Cursor cursor = null;
    try {
      root = core.getRootContext();
      cursor = root.openCursor(new ExecuteRequest(SqlCommand.parse(sql.toString()), 1));
      ExtendedResults r = root.execute(cursor, params, 0);
      if (r != null) {
        ColumnInfo[] cols = r.getColumnMetadata();
        while (r.next()) {
          Map<String, Object> row = new HashMap<String, Object>();
          for (int i = 0; i < cols.length; i++) row.put(cols[i].getName().toLowerCase(), r.getColumnValue(i));
          rows.add(row);
        }
        r.close();
      }
    } catch (Exception e) {
      throw DriverSupport.wrap(e);
    } finally {
      if (cursor != null) {
        try {
          root.closeCursor(cursor);
        } catch (Exception e) {
          ErrorLog.log(e);
        }
      }
    }
    log.log(3, LogCategories.META, "{0} rows in {1} ms.", rows.size(), System.currentTimeMillis() - start);
    return rows;
  }

  private static boolean isPattern(String p) {
    for (int i = 0; i < p.length(); i++) {
      char c = p.charAt(i);
      if (c == '\\') i++;
      else if (c == '%' || c == '_') return true;
    }
    return false;
  }

  private static String unescape(String p) {
    return p.replaceAll("\\\\(.)", "$1");
  }

  /** A JDBC name pattern (% any run, _ one character, \ escapes); null or "" matches all. */
  static boolean like(String pattern, Object value) {
    if (pattern == null || pattern.isEmpty() || pattern.equals("%")) return true;
    if (value == null) return false;
    StringBuilder re = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c == '\\' && i + 1 < pattern.length()) re.append(java.util.regex.Pattern.quote(String.valueOf(pattern.charAt(++i))));
      else if (c == '%') re.append(".*");
      else if (c == '_') re.append('.');
      else re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
    }
    return java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL)
        .matcher(value.toString()).matches();
  }

  private static String str(Map<String, Object> row, String column) {
    Object v = row.get(column.toLowerCase());
    return v == null ? null : v.toString();
  }

  private static int num(Map<String, Object> row, String column) {
    Object v = row.get(column.toLowerCase());
    if (v instanceof Number) return ((Number) v).intValue();
    try {
      return v == null ? 0 : Integer.parseInt(v.toString().trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static boolean bool(Map<String, Object> row, String column) {
    Object v = row.get(column.toLowerCase());
    return v instanceof Boolean ? (Boolean) v : v != null && StringUtil.toBoolean(v.toString(), false);
  }

  /** A result with the given columns: "NAME" is text, "NAME:i" an int, "NAME:s" a short, "NAME:b" a boolean. */
  protected ResultSet result(String columns, List<Object[]> rows) throws SQLException {
    String[] names = columns.split(",");
    ColumnInfo[] cols = new ColumnInfo[names.length];
    for (int i = 0; i < names.length; i++) {
      String[] p = names[i].trim().split(":");
      int type = p.length == 1 ? Types.VARCHAR : p[1].equals("i") ? Types.INTEGER : p[1].equals("s") ? Types.SMALLINT : Types.BOOLEAN;
      cols[i] = new ColumnInfo(i, null, null, null, type == Types.VARCHAR ? "VARCHAR" : type == Types.INTEGER ? "INTEGER"
          : type == Types.SMALLINT ? "SMALLINT" : "BOOLEAN", p[0], p[0], type, 0, type == Types.VARCHAR ? 255 : 10,
          type == Types.VARCHAR ? 255 : 10, 0, false, false, false, true, true, false, false, null, null, null);
    }
    try {
      return new JdbcResultSet(null, JdbcResultSet.rowsOf(cols, rows), ResultSet.TYPE_SCROLL_INSENSITIVE, 0, null);
    } catch (Exception e) {
      throw DriverSupport.wrap(e);
    }
  }

  private static boolean matches(String catalog, String schemaPattern, Map<String, Object> row, String prefix) {
    return (catalog == null || catalog.isEmpty() || catalog.equalsIgnoreCase(str(row, prefix + "CatalogName")))
        && like(schemaPattern, str(row, prefix + "SchemaName") == null ? "" : str(row, prefix + "SchemaName"));
  }

  @SafeVarargs
  private static void sort(List<Object[]> rows, final int... keys) {
    rows.sort(new Comparator<Object[]>() {
      public int compare(Object[] a, Object[] b) {
        for (int k : keys) {
          Object x = a[k], y = b[k];
          int c = x == null ? (y == null ? 0 : -1) : y == null ? 1
              : x instanceof Number && y instanceof Number ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
              : x instanceof Boolean && y instanceof Boolean ? Boolean.compare((Boolean) x, (Boolean) y)
              : x.toString().compareToIgnoreCase(y.toString());
          if (c != 0) return c;
        }
        return 0;
      }
    });
  }

  // ---- catalog (sys_indexes counts Ordinal_Position from 0, JDBC from 1) ----

  @Override
  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    for (Map<String, Object> r : select("sys_tables", "TableName", tableNamePattern)) {
      String type = str(r, "TableType");
      if (!matches(catalog, schemaPattern, r, "") || !like(tableNamePattern, str(r, "TableName"))) continue;
      if (types != null && !Arrays.stream(types).anyMatch(t -> t != null && t.equalsIgnoreCase(type))) continue;
      rows.add(new Object[] {str(r, "CatalogName"), str(r, "SchemaName"), str(r, "TableName"), type, str(r, "Description"),
          null, null, null, null, null});
    }
    sort(rows, 3, 0, 1, 2);
    return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION", rows);
  }

  @Override
  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    for (Map<String, Object> r : select("sys_tablecolumns", "TableName", tableNamePattern, "ColumnName", columnNamePattern)) {
      if (!matches(catalog, schemaPattern, r, "") || !like(tableNamePattern, str(r, "TableName")) || !like(columnNamePattern, str(r, "ColumnName")))
        continue;
      int type = num(r, "DataType"), precision = num(r, "NumericPrecision"), length = num(r, "Length");
      boolean numeric = JdbcValues.isSigned(type) || type == Types.TINYINT;
      boolean nullable = bool(r, "IsNullable");
      rows.add(new Object[] {str(r, "CatalogName"), str(r, "SchemaName"), str(r, "TableName"), str(r, "ColumnName"), type,
          str(r, "DataTypeName"), numeric && precision > 0 ? precision : length, null, numeric ? num(r, "NumericScale") : null,
          numeric ? 10 : null, nullable ? columnNullable : columnNoNulls, str(r, "Description"), str(r, "ColumnDefault"), null, null,
          numeric ? null : length, num(r, "Ordinal"), nullable ? "YES" : "NO", null, null, null, null,
          bool(r, "IsAutoIncrement") ? "YES" : "NO", bool(r, "IsGeneratedColumn") ? "YES" : "NO"});
    }
    sort(rows, 0, 1, 2, 16);
    return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:i,TYPE_NAME,COLUMN_SIZE:i,BUFFER_LENGTH:i,DECIMAL_DIGITS:i,"
        + "NUM_PREC_RADIX:i,NULLABLE:i,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:i,SQL_DATETIME_SUB:i,CHAR_OCTET_LENGTH:i,ORDINAL_POSITION:i,"
        + "IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:s,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN", rows);
  }

  @Override
  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    for (Map<String, Object> r : select("sys_indexes", "TableName", table)) {
      if (!bool(r, "IsPrimary") || !matches(catalog, schema, r, "") || table != null && !table.equalsIgnoreCase(str(r, "TableName"))) continue;
      rows.add(new Object[] {str(r, "CatalogName"), str(r, "SchemaName"), str(r, "TableName"), str(r, "ColumnName"),
          (short) (num(r, "Ordinal_Position") + 1), str(r, "IndexName")});
    }
    sort(rows, 3);
    return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ:s,PK_NAME", rows);
  }

  @Override
  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    for (Map<String, Object> r : select("sys_indexes", "TableName", table)) {
      if (unique && !bool(r, "IsUnique") || !matches(catalog, schema, r, "") || table != null && !table.equalsIgnoreCase(str(r, "TableName")))
        continue;
      String order = str(r, "SortOrder");
      rows.add(new Object[] {str(r, "CatalogName"), str(r, "SchemaName"), str(r, "TableName"), !bool(r, "IsUnique"), null,
          str(r, "IndexName"), (short) tableIndexOther, (short) (num(r, "Ordinal_Position") + 1), str(r, "ColumnName"),
          order == null ? null : order.toUpperCase().startsWith("D") ? "D" : "A", 0, 0, null});
    }
    sort(rows, 3, 6, 5, 7);
    return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE:b,INDEX_QUALIFIER,INDEX_NAME,TYPE:s,ORDINAL_POSITION:s,COLUMN_NAME,"
        + "ASC_OR_DESC,CARDINALITY:i,PAGES:i,FILTER_CONDITION", rows);
  }

  private static final String KEY_COLUMNS = "PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,"
      + "FKCOLUMN_NAME,KEY_SEQ:s,UPDATE_RULE:s,DELETE_RULE:s,FK_NAME,PK_NAME,DEFERRABILITY:s";

  /** Foreign key rows: exported ones filtered on the referenced (primary key) table, imported ones on the referencing table. */
  private List<Object[]> keys(boolean exported, String catalog, String schema, String table, String fkCatalog, String fkSchema, String fkTable)
      throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    String side = exported ? "Referenced" : "";
    for (Map<String, Object> r : select("sys_foreignkeys", "ForeignKeyType", exported ? "FOREIGNKEY\\_TYPE\\_EXPORT" : "FOREIGNKEY\\_TYPE\\_IMPORT",
        side + "TableName", table)) {
      if (!matches(catalog, schema, r, side) || table != null && !table.equalsIgnoreCase(str(r, side + "TableName"))) continue;
      if (fkTable != null && (!matches(fkCatalog, fkSchema, r, "") || !fkTable.equalsIgnoreCase(str(r, "TableName")))) continue;
      rows.add(new Object[] {str(r, "ReferencedCatalogName"), str(r, "ReferencedSchemaName"), str(r, "ReferencedTableName"),
          str(r, "ReferencedColumnName"), str(r, "CatalogName"), str(r, "SchemaName"), str(r, "TableName"), str(r, "ColumnName"),
          (short) num(r, "KeySeq"), (short) num(r, "UpdateRule"), (short) num(r, "DeleteRule"), str(r, "ForeignKeyName"),
          str(r, "PrimaryKeyName"), (short) importedKeyNotDeferrable});
    }
    return rows;
  }

  @Override
  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
    List<Object[]> rows = keys(false, catalog, schema, table, null, null, null);
    sort(rows, 0, 1, 2, 8);
    return result(KEY_COLUMNS, rows);
  }

  @Override
  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
    List<Object[]> rows = keys(true, catalog, schema, table, null, null, null);
    sort(rows, 4, 5, 6, 8);
    return result(KEY_COLUMNS, rows);
  }

  @Override
  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog,
      String foreignSchema, String foreignTable) throws SQLException {
    List<Object[]> rows = keys(true, parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema,
        foreignTable == null ? "" : foreignTable);
    sort(rows, 4, 5, 6, 8);
    return result(KEY_COLUMNS, rows);
  }

  @Override
  public ResultSet getCatalogs() throws SQLException {
    Set<String> names = new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    for (Map<String, Object> r : select("sys_tables")) if (str(r, "CatalogName") != null) names.add(str(r, "CatalogName"));
    List<Object[]> rows = new ArrayList<Object[]>();
    for (String n : names) rows.add(new Object[] {n});
    return result("TABLE_CAT", rows);
  }

  @Override
  public ResultSet getSchemas() throws SQLException {
    return getSchemas(null, null);
  }

  @Override
  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
    Map<String, Object[]> found = new java.util.TreeMap<String, Object[]>(String.CASE_INSENSITIVE_ORDER);
    for (Map<String, Object> r : select("sys_tables")) {
      String s = str(r, "SchemaName");
      if (s != null && matches(catalog, schemaPattern, r, "")) found.put(str(r, "CatalogName") + "." + s, new Object[] {s, str(r, "CatalogName")});
    }
    return result("TABLE_SCHEM,TABLE_CATALOG", new ArrayList<Object[]>(found.values()));
  }

  @Override
  public ResultSet getTableTypes() throws SQLException {
    Set<String> types = new java.util.TreeSet<String>(Arrays.asList("TABLE", "VIEW"));
    for (Map<String, Object> r : select("sys_tables")) if (str(r, "TableType") != null) types.add(str(r, "TableType"));
    List<Object[]> rows = new ArrayList<Object[]>();
    for (String t : types) rows.add(new Object[] {t});
    return result("TABLE_TYPE", rows);
  }

  /** One value of sys_sqlinfo, or null. */
  private String sqlInfo(String name) throws SQLException {
    for (Map<String, Object> r : select("sys_sqlinfo", "NAME", name)) if (name.equalsIgnoreCase(str(r, "NAME"))) return str(r, "VALUE");
    return null;
  }

  private static ResultSet empty(JdbcDatabaseMetaDataBase md, String columns) throws SQLException {
    return md.result(columns, new ArrayList<Object[]>());
  }


  /**
   * The driver's data types (DataType): the JDBC type and sizes of the Jackcess type of the same code
   * (the driver's own code where Jackcess has none), named as result columns name them; LOCAL_TYPE_NAME is the Access name.
   */
  @Override
  public ResultSet getTypeInfo() throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    DataType[] types = {DataType.YES_NO, DataType.BYTE, DataType.INTEGER, DataType.LONG, DataType.BIG_INT, DataType.CURRENCY,
        DataType.FLOAT, DataType.DOUBLE, DataType.NUMERIC, DataType.DATE_TIME, DataType.SHORT_TEXT, DataType.LONG_TEXT,
        DataType.SMALL_BINARY, DataType.OLE_OBJECT, DataType.GUID};
    for (DataType d : types) {
      try {
        com.healthmarketscience.jackcess.DataType j = d.toJackcess();
        int sqlType;
        try {
          sqlType = j.getSQLType();
        } catch (java.io.IOException noJdbcType) {
          sqlType = ResultSetAdapter.getJdbcType(d);
        }
        boolean text = sqlType == Types.VARCHAR || sqlType == Types.LONGVARCHAR;
        int precision = j.getHasScalePrecision() ? j.getMaxPrecision() : j.isVariableLength() ? j.getMaxSize() / Math.max(1, j.getUnitSize())
            : sqlType == Types.TINYINT ? 3 : sqlType == Types.SMALLINT ? 5 : sqlType == Types.INTEGER ? 10 : sqlType == Types.BIGINT ? 19
            : sqlType == Types.FLOAT || sqlType == Types.REAL ? 7 : sqlType == Types.DOUBLE ? 15 : sqlType == Types.DECIMAL ? 19
            : sqlType == Types.TIMESTAMP ? 23 : sqlType == 66647 ? 36 : 1;
        rows.add(new Object[] {TypeUtil.getTypeName(sqlType), sqlType, precision, text ? "'" : null, text ? "'" : null,
            j.getHasScalePrecision() ? "precision,scale" : sqlType == Types.VARCHAR || sqlType == Types.BINARY ? "length" : null,
            (short) typeNullable, text, (short) typeSearchable, sqlType == Types.TINYINT, sqlType == Types.DECIMAL && !j.getHasScalePrecision(),
            d == DataType.LONG, d.toString(), (short) (j.getHasScalePrecision() ? j.getMinScale() : 0),
            (short) (j.getHasScalePrecision() ? j.getMaxScale() : 0), null, null, 10});
      } catch (Exception e) {
        throw DriverSupport.wrap(e);
      }
    }
    sort(rows, 1);
    return result("TYPE_NAME,DATA_TYPE:i,PRECISION:i,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE:s,CASE_SENSITIVE:b,SEARCHABLE:s,"
        + "UNSIGNED_ATTRIBUTE:b,FIXED_PREC_SCALE:b,AUTO_INCREMENT:b,LOCAL_TYPE_NAME,MINIMUM_SCALE:s,MAXIMUM_SCALE:s,SQL_DATA_TYPE:i,"
        + "SQL_DATETIME_SUB:i,NUM_PREC_RADIX:i", rows);
  }


  @Override
  public ResultSet getProcedures(String catalog, String schemaPattern, String procedurePattern) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      ProcedureInfo[] ps = core.getRootContext().getProcedures(null, null, isPattern(StringUtil.coalesce(procedurePattern, "%")) ? null : unescape(procedurePattern));
      for (int i = 0; ps != null && i < ps.length; i++)
        if (like(procedurePattern, ps[i].getName()))
          rows.add(new Object[] {null, null, ps[i].getName(), null, null, null, ps[i].getDescription(), (short) procedureResultUnknown, ps[i].getName()});
    } catch (Exception e) {
      throw DriverSupport.wrap(e);
    }
    sort(rows, 2);
    return result("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,PROCEDURE_TYPE:s,SPECIFIC_NAME", rows);
  }

  @Override
  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedurePattern, String columnPattern) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      ParameterInfo[] ps = core.getRootContext().getProcedureParameters(null, null,
          isPattern(StringUtil.coalesce(procedurePattern, "%")) ? null : unescape(procedurePattern));
      for (int i = 0; ps != null && i < ps.length; i++) {
        ParameterInfo p = ps[i];
        if (!like(procedurePattern, p.getFunctionName()) || !like(columnPattern, p.getName())) continue;
        rows.add(new Object[] {p.getCatalogName(), p.getSchemaName(), p.getFunctionName(), p.getName(), (short) p.getDirection(),
            p.getDataType(), p.getDataTypeName(), p.getPrecision(), p.getLength(), (short) p.getScale(), (short) 10,
            (short) (p.getNullable() ? procedureNullable : procedureNoNulls), p.getDescription(), p.getDefaultValue(), null, null,
            null, p.getOrdinal(), p.getNullable() ? "YES" : "NO", p.getSpecificName()});
      }
    } catch (Exception e) {
      throw DriverSupport.wrap(e);
    }
    sort(rows, 2, 17);
    return result("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE:s,DATA_TYPE:i,TYPE_NAME,PRECISION:i,LENGTH:i,"
        + "SCALE:s,RADIX:s,NULLABLE:s,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:i,SQL_DATETIME_SUB:i,CHAR_OCTET_LENGTH:i,ORDINAL_POSITION:i,"
        + "IS_NULLABLE,SPECIFIC_NAME", rows);
  }

  // ---- names, versions and capabilities ----

  @Override public String getURL() throws SQLException { return core.getUrl(); }
  @Override public String getUserName() throws SQLException { return core.getSettings().getProperty("user"); }
  @Override public boolean isReadOnly() throws SQLException { return core.getSettings().getBooleanProperty("readonly", false); }
  @Override public Connection getConnection() throws SQLException { return (Connection) core.getConnection(); }
  @Override public String getIdentifierQuoteString() throws SQLException { return "`"; }
  @Override public String getSQLKeywords() throws SQLException { return ""; }
  @Override public String getNumericFunctions() throws SQLException { return StringUtil.coalesce(sqlInfo("NUMERIC_FUNCTIONS"), ""); }
  @Override public String getStringFunctions() throws SQLException { return StringUtil.coalesce(sqlInfo("STRING_FUNCTIONS"), ""); }
  @Override public String getSystemFunctions() throws SQLException { return ""; }
  @Override public String getTimeDateFunctions() throws SQLException { return StringUtil.coalesce(sqlInfo("TIMEDATE_FUNCTIONS"), ""); }
  @Override public String getSearchStringEscape() throws SQLException { return "\\"; }
  @Override public String getExtraNameCharacters() throws SQLException { return " "; }
  @Override public String getSchemaTerm() throws SQLException { return "schema"; }
  @Override public String getProcedureTerm() throws SQLException { return "procedure"; }
  @Override public String getCatalogTerm() throws SQLException { return "catalog"; }
  @Override public String getCatalogSeparator() throws SQLException { return "."; }
  @Override public boolean supportsConvert() { return false; }
  @Override public boolean supportsConvert(int from, int to) { return false; }
  @Override public int getMaxColumnNameLength() { return 64; }
  @Override public int getMaxTableNameLength() { return 64; }
  @Override public int getMaxColumnsInTable() { return 255; }
  @Override public int getMaxCharLiteralLength() { return 255; }
  @Override public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_READ_COMMITTED; }
  @Override public boolean supportsTransactionIsolationLevel(int level) { return level == Connection.TRANSACTION_READ_COMMITTED; }
  @Override public boolean supportsResultSetType(int type) { return type != ResultSet.TYPE_SCROLL_SENSITIVE; }
  @Override public boolean supportsResultSetConcurrency(int type, int concurrency) { return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY; }
  @Override public boolean supportsResultSetHoldability(int h) { return h == ResultSet.HOLD_CURSORS_OVER_COMMIT; }
  @Override public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
  @Override public int getDatabaseMajorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[0]); }
  @Override public int getDatabaseMinorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[1]); }
  @Override public int getJDBCMajorVersion() { return 4; }
  @Override public int getJDBCMinorVersion() { return 2; }
  @Override public int getSQLStateType() { return sqlStateSQL; }
  @Override public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
  @Override public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw new SQLException("Cannot unwrap to " + iface.getName()); }
  @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

  // ---- results with nothing to list ----

  @Override public ResultSet getColumnPrivileges(String c, String s, String t, String col) throws SQLException { return empty(this, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE"); }
  @Override public ResultSet getTablePrivileges(String c, String s, String t) throws SQLException { return empty(this, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE"); }
  @Override public ResultSet getBestRowIdentifier(String c, String s, String t, int scope, boolean nullable) throws SQLException { return empty(this, "SCOPE:s,COLUMN_NAME,DATA_TYPE:i,TYPE_NAME,COLUMN_SIZE:i,BUFFER_LENGTH:i,DECIMAL_DIGITS:s,PSEUDO_COLUMN:s"); }
  @Override public ResultSet getVersionColumns(String c, String s, String t) throws SQLException { return empty(this, "SCOPE:s,COLUMN_NAME,DATA_TYPE:i,TYPE_NAME,COLUMN_SIZE:i,BUFFER_LENGTH:i,DECIMAL_DIGITS:s,PSEUDO_COLUMN:s"); }
  @Override public ResultSet getUDTs(String c, String s, String t, int[] types) throws SQLException { return empty(this, "TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE:i,REMARKS,BASE_TYPE:s"); }
  @Override public ResultSet getSuperTypes(String c, String s, String t) throws SQLException { return empty(this, "TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME"); }
  @Override public ResultSet getSuperTables(String c, String s, String t) throws SQLException { return empty(this, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME"); }
  @Override public ResultSet getAttributes(String c, String s, String t, String a) throws SQLException { return empty(this, "TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,DATA_TYPE:i,ATTR_TYPE_NAME,ATTR_SIZE:i,DECIMAL_DIGITS:i,NUM_PREC_RADIX:i,NULLABLE:i,REMARKS,ATTR_DEF,SQL_DATA_TYPE:i,SQL_DATETIME_SUB:i,CHAR_OCTET_LENGTH:i,ORDINAL_POSITION:i,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:s"); }
  @Override public ResultSet getClientInfoProperties() throws SQLException { return empty(this, "NAME,MAX_LEN:i,DEFAULT_VALUE,DESCRIPTION"); }
  @Override public ResultSet getFunctions(String c, String s, String f) throws SQLException { return empty(this, "FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,FUNCTION_TYPE:s,SPECIFIC_NAME"); }
  @Override public ResultSet getFunctionColumns(String c, String s, String f, String col) throws SQLException { return empty(this, "FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,COLUMN_TYPE:s,DATA_TYPE:i,TYPE_NAME,PRECISION:i,LENGTH:i,SCALE:s,RADIX:s,NULLABLE:s,REMARKS,CHAR_OCTET_LENGTH:i,ORDINAL_POSITION:i,IS_NULLABLE,SPECIFIC_NAME"); }
  @Override public ResultSet getPseudoColumns(String c, String s, String t, String col) throws SQLException { return empty(this, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:i,COLUMN_SIZE:i,DECIMAL_DIGITS:i,NUM_PREC_RADIX:i,COLUMN_USAGE,REMARKS,CHAR_OCTET_LENGTH:i,IS_NULLABLE"); }
  @Override public boolean allProceduresAreCallable() { return false; }
  @Override public boolean allTablesAreSelectable() { return true; }
  @Override public boolean nullsAreSortedHigh() { return false; }
  @Override public boolean nullsAreSortedLow() { return true; }
  @Override public boolean nullsAreSortedAtStart() { return false; }
  @Override public boolean nullsAreSortedAtEnd() { return false; }
  @Override public boolean usesLocalFiles() { return true; }
  @Override public boolean usesLocalFilePerTable() { return false; }
  @Override public boolean supportsMixedCaseIdentifiers() { return true; }
  @Override public boolean storesUpperCaseIdentifiers() { return false; }
  @Override public boolean storesLowerCaseIdentifiers() { return false; }
  @Override public boolean storesMixedCaseIdentifiers() { return true; }
  @Override public boolean supportsMixedCaseQuotedIdentifiers() { return true; }
  @Override public boolean storesUpperCaseQuotedIdentifiers() { return false; }
  @Override public boolean storesLowerCaseQuotedIdentifiers() { return false; }
  @Override public boolean storesMixedCaseQuotedIdentifiers() { return true; }
  @Override public boolean supportsAlterTableWithAddColumn() { return true; }
  @Override public boolean supportsAlterTableWithDropColumn() { return false; }
  @Override public boolean supportsColumnAliasing() { return true; }
  @Override public boolean nullPlusNonNullIsNull() { return true; }
  @Override public boolean supportsTableCorrelationNames() { return true; }
  @Override public boolean supportsDifferentTableCorrelationNames() { return false; }
  @Override public boolean supportsExpressionsInOrderBy() { return true; }
  @Override public boolean supportsOrderByUnrelated() { return true; }
  @Override public boolean supportsGroupBy() { return true; }
  @Override public boolean supportsGroupByUnrelated() { return false; }
  @Override public boolean supportsGroupByBeyondSelect() { return true; }
  @Override public boolean supportsLikeEscapeClause() { return false; }
  @Override public boolean supportsMultipleResultSets() { return false; }
  @Override public boolean supportsMultipleTransactions() { return false; }
  @Override public boolean supportsNonNullableColumns() { return true; }
  @Override public boolean supportsMinimumSQLGrammar() { return true; }
  @Override public boolean supportsCoreSQLGrammar() { return false; }
  @Override public boolean supportsExtendedSQLGrammar() { return false; }
  @Override public boolean supportsANSI92EntryLevelSQL() { return false; }
  @Override public boolean supportsANSI92IntermediateSQL() { return false; }
  @Override public boolean supportsANSI92FullSQL() { return false; }
  @Override public boolean supportsIntegrityEnhancementFacility() { return false; }
  @Override public boolean supportsOuterJoins() { return true; }
  @Override public boolean supportsFullOuterJoins() { return false; }
  @Override public boolean supportsLimitedOuterJoins() { return true; }
  @Override public boolean isCatalogAtStart() { return true; }
  @Override public boolean supportsSchemasInDataManipulation() { return false; }
  @Override public boolean supportsSchemasInProcedureCalls() { return false; }
  @Override public boolean supportsSchemasInTableDefinitions() { return false; }
  @Override public boolean supportsSchemasInIndexDefinitions() { return false; }
  @Override public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
  @Override public boolean supportsCatalogsInDataManipulation() { return false; }
  @Override public boolean supportsCatalogsInProcedureCalls() { return false; }
  @Override public boolean supportsCatalogsInTableDefinitions() { return false; }
  @Override public boolean supportsCatalogsInIndexDefinitions() { return false; }
  @Override public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
  @Override public boolean supportsPositionedDelete() { return false; }
  @Override public boolean supportsPositionedUpdate() { return false; }
  @Override public boolean supportsSelectForUpdate() { return false; }
  @Override public boolean supportsStoredProcedures() { return true; }
  @Override public boolean supportsSubqueriesInComparisons() { return true; }
  @Override public boolean supportsSubqueriesInExists() { return true; }
  @Override public boolean supportsSubqueriesInIns() { return true; }
  @Override public boolean supportsSubqueriesInQuantifieds() { return false; }
  @Override public boolean supportsCorrelatedSubqueries() { return false; }
  @Override public boolean supportsUnion() { return false; }
  @Override public boolean supportsUnionAll() { return false; }
  @Override public boolean supportsOpenCursorsAcrossCommit() { return false; }
  @Override public boolean supportsOpenCursorsAcrossRollback() { return false; }
  @Override public boolean supportsOpenStatementsAcrossCommit() { return true; }
  @Override public boolean supportsOpenStatementsAcrossRollback() { return true; }
  @Override public int getMaxBinaryLiteralLength() { return 0; }
  @Override public int getMaxColumnsInGroupBy() { return 0; }
  @Override public int getMaxColumnsInIndex() { return 0; }
  @Override public int getMaxColumnsInOrderBy() { return 0; }
  @Override public int getMaxColumnsInSelect() { return 0; }
  @Override public int getMaxConnections() { return 0; }
  @Override public int getMaxCursorNameLength() { return 0; }
  @Override public int getMaxIndexLength() { return 0; }
  @Override public int getMaxSchemaNameLength() { return 0; }
  @Override public int getMaxProcedureNameLength() { return 0; }
  @Override public int getMaxCatalogNameLength() { return 0; }
  @Override public int getMaxRowSize() { return 0; }
  @Override public boolean doesMaxRowSizeIncludeBlobs() { return false; }
  @Override public int getMaxStatementLength() { return 0; }
  @Override public int getMaxStatements() { return 0; }
  @Override public int getMaxTablesInSelect() { return 0; }
  @Override public int getMaxUserNameLength() { return 0; }
  @Override public boolean supportsTransactions() { return true; }
  @Override public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
  @Override public boolean supportsDataManipulationTransactionsOnly() { return true; }
  @Override public boolean dataDefinitionCausesTransactionCommit() { return false; }
  @Override public boolean dataDefinitionIgnoredInTransactions() { return false; }
  @Override public boolean ownUpdatesAreVisible(int a0) { return false; }
  @Override public boolean ownDeletesAreVisible(int a0) { return false; }
  @Override public boolean ownInsertsAreVisible(int a0) { return false; }
  @Override public boolean othersUpdatesAreVisible(int a0) { return false; }
  @Override public boolean othersDeletesAreVisible(int a0) { return false; }
  @Override public boolean othersInsertsAreVisible(int a0) { return false; }
  @Override public boolean updatesAreDetected(int a0) { return false; }
  @Override public boolean deletesAreDetected(int a0) { return false; }
  @Override public boolean insertsAreDetected(int a0) { return false; }
  @Override public boolean supportsBatchUpdates() { return true; }
  @Override public boolean supportsSavepoints() { return false; }
  @Override public boolean supportsNamedParameters() { return true; }
  @Override public boolean supportsMultipleOpenResults() { return false; }
  @Override public boolean supportsGetGeneratedKeys() { return false; }
  @Override public boolean locatorsUpdateCopy() { return false; }
  @Override public boolean supportsStatementPooling() { return false; }
  @Override public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
  @Override public boolean autoCommitFailureClosesAllResultSets() { return false; }
  @Override public boolean generatedKeyAlwaysReturned() { return false; }
}
