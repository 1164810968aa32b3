/*
 * Runs SQL against an Access database file on behalf of a session, exposing it as a
 * ProviderContext. Metadata calls go to an AccessCatalog that getCatalog connects on demand.
 * execute first rejects writes on non-local sources, then translates the request into a table
 * name, alias and column list, and routes by statement class. SELECTs open a table, view or
 * session-cache recordset. INSERT, UPDATE, DELETE and DDL act directly on the opened table and
 * return in-memory recordsets. UPDATE and DELETE re-select the target rows together with their row
 * handle, and their filtered (batch) forms match source rows to target rows by primary key. The
 * fields cacheDisabled and lastResultSet are shared state that nested calls save and restore, so
 * the set and restore order around each call matters.
 */
package GalsaVex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class AccessProxyConnection implements ProviderContext
{
  private final Database database;
  /**
   * Parent context. It answers procedure metadata, runs TRANSACTION and EXEC statements unchanged,
   * and is what getParent returns.
   */
  private final ProviderContext delegate;
  /**
   * Set by connect and cleared by close, so null means not connected. getCatalog reconnects on
   * demand and throws connectError if this is still null afterwards.
   */
  private AccessCatalog catalog;

  /**
   * Assigned only when openRecordset serves a result from the session cache. The batch insert,
   * update and delete paths null it before and after their work, so during a batch it is non-null
   * only if a cache-backed source was opened; per-row outcomes are then written into that cache.
   */
  private ResultInfoRecordSet lastResultSet = null;
  /**
   * While true, openRecordset bypasses the session cache and reads the file. Callers set it only
   * temporarily and restore the previous value in a finally block.
   */
  private boolean cacheDisabled;
  /**
   * Azure AD error kept from a failed connect. getCatalog throws it while catalog is null, and
   * connect rethrows it unless an OAuth access token setting is present, in which case it is
   * cleared and the connection retried.
   */
  private Exception connectError = null;

  /**
   * Recordset over a fixed list of row arrays, used for DML results and DDL action rows. position
   * starts at -1 (before the first row), and a row is current only while 0 <= position <
   * rows.size().
   */
  class InMemoryRecordSet implements ExtendedResults
  {
    private List<Object[]> rows;
    private ColumnDescriptor[] columns;
    private int position = -1;

    public InMemoryRecordSet(ColumnDescriptor[] cols,
        List<Object[]> rows)
    {
      this.rows = rows;
      this.columns = cols;
    }

    /**
     * Turns every row into a JsonNode whose column map is keyed by lowercase column name, then
     * publishes all of them in one call under tableName. Values pass through the session's
     * converter first.
     */
    public void publishRowInfo(TableName tableName, Database session)
        throws Exception
    {
      ResultPublisher publisher = session.getPublisher();
      ColumnInfo[] columnInfo = getColumnMetadata();

      List<JsonNode> rowInfo = new ArrayList<JsonNode>();

      ValueConverter dataFormat = session.getValueConverter();
      // One name-to-index map is built once and shared by every row node.
      HashMap columnNames = indexColumnsByName(columnInfo);

      for (Object[] row : rows)
      {
        JsonNode obj = RowFactory.create();
        obj.setFlag(true);
        Vector v = new Vector();

        for (ColumnInfo col : columnInfo) {
          // Columns whose ordinal lies beyond the row are skipped; for example, a 3-element row
          // gets no value for ordinal 5.
          if (row.length > col.getOrdinal())
              v.add(dataFormat.convert(row[col.getOrdinal()]));
        }

        obj.setColumnMap(columnNames);
        obj.setValues(v);
        rowInfo.add(obj);
      }

      publisher.publish(tableName, publisher.getMeta(), rowInfo, rowInfo.size());
    }

    /**
     * Maps each lowercase column name to its array index. When two names differ only by case, the
     * later index wins. Null metadata gives an empty map.
     */
    private HashMap indexColumnsByName(ColumnInfo[] columnInfo) {
      HashMap columnNames = new HashMap();
      if (columnInfo != null) {
        for (int i = 0; i < columnInfo.length; i++) {
            String cName = columnInfo[i].getName().toLowerCase();
            columnNames.put(cName, i);
        }
      }
      return columnNames;
    }

    private boolean hasCurrentRow()
    {
      return position >= 0 && position < rows.size();
    }

    @Override
    public void setObserver(Observer observer)
    {
    }

    /**
     * Steps back one row, clamped at -1, and reports whether a row is then current. From position
     * 2 it moves to 1 and returns true; from 0 it moves to -1 and returns false.
     */
    @Override
    public boolean isBeforeFirst() throws Exception
    {
        if (--position < 0)
            position = -1;

        return hasCurrentRow();
    }

    @Override
    public boolean next() throws Exception
    {
      if (++position >= rows.size()) {
        position = rows.size();
      }

      return hasCurrentRow();
    }

    /**
     * Any zero or negative argument jumps to the first row (position 0), while a positive one
     * leaves the position as it is. The result is false when the list is empty.
     */
    @Override
    public boolean moveRelative(int rows) throws Exception
    {
        if (rows <= 0)
            position = 0;
        return hasCurrentRow();
    }

    @Override
    public void close() throws Exception
    {
    }

    @Override
    public ColumnInfo[] getColumnMetadata() throws Exception
    {
      return columns;
    }

    /**
     * Returns null instead of throwing when no row is current or the ordinal is out of range.
     */
    @Override
    public Object getColumnValue(int ordinal) throws Exception
    {
      return hasCurrentRow() && isValidColumn(ordinal) ?
          rows.get(position)[ordinal] : null;
    }

    /**
     * The requested type is ignored and the stored object is returned as is.
     */
    @Override
    public Object getTypedValue(int ordinal, int dataType) throws Exception
    {
      return getColumnValue(ordinal);
    }

    @Override
    public int getColumnCount()
    {
      return columns.length;
    }

    @Override
    public int getRowCount()
    {
      return rows.size();
    }

    /**
     * Width is checked against the first row only, so all rows are taken to share its length. With
     * no rows, every ordinal is invalid.
     */
    private boolean isValidColumn(int pos)
    {
      return rows.size() > 0 &&
          pos >= 0 &&
          pos < rows.get(0).length;
    }
  }

  /**
   * Wraps a result served from the session cache and forwards every cursor call to source. It also
   * records batch outcomes back into that cache through writeLastResultInfo. cache.retain() is
   * called once, at construction.
   */
  class ResultInfoRecordSet implements ExtendedResults
  {
    private Database connection;
    private LocalCache cache;
    private ExtendedResults source;

    public ResultInfoRecordSet(Database connection,
        LocalCache cache, ExtendedResults source) throws Exception
    {
      this.connection = connection;
      this.cache = cache;
      this.source = source;
      this.cache.retain();
    }

    @Override
    public void setObserver(Observer observer)
    {
    }

    @Override
    public boolean isBeforeFirst() throws Exception
    {
      return source.isBeforeFirst();
    }

    @Override
    public boolean next() throws Exception
    {
      return source.next();
    }

    @Override
    public boolean moveRelative(int rows) throws Exception
    {
      return source.moveRelative(rows);
    }

    @Override
    public void close() throws Exception
    {
      source.close();
    }

    @Override
    public ColumnInfo[] getColumnMetadata() throws Exception
    {
      return source.getColumnMetadata();
    }

    @Override
    public Object getColumnValue(int ordinal) throws Exception
    {
      return source.getColumnValue(ordinal);
    }

    @Override
    public Object getTypedValue(int ordinal, int dataType) throws Exception
    {
      return source.getTypedValue(ordinal, dataType);
    }

    @Override
    public int getColumnCount() throws Exception
    {
      return source.getColumnCount();
    }

    @Override
    public int getRowCount() throws Exception
    {
      return source.getRowCount();
    }

    /**
     * Builds one JsonNode holding the outcome and stores it under "LastResultInfo" in the cache.
     * The callers in this class pass a null msg for success, which gives Success True and, when a
     * row is given, every metadata column looked up in table by name and converted. A non-blank
     * msg such as "x" gives ErrorMessage "x", Success False and no column values.
     */
    public void writeLastResultInfo(AccessTable table, String msg,
        Object[] curRow) throws Exception
    {
      JsonNode obj = RowFactory.create();
      ValueConverter dataFormat = connection.getValueConverter();

      boolean success = StringUtil.isBlank(msg);

      if (success) {
        obj.put("Success", "True");
      }
      else {
        obj.put("ErrorMessage", msg);
        obj.put("Success", "False");
      }

      if (success && curRow != null) {
        for (ColumnInfo column : getColumnMetadata())
        {
          ColumnMeta field = table.getColumn(column.getName());
          // field's ordinal indexes curRow, so every metadata column name must exist in table;
          // ordinals past the row's end are skipped.
          if (curRow.length > field.getOrdinal() ) {
              Object val = curRow[field.getOrdinal()];
              obj.put(column.getName(), dataFormat.convert(val));
          }
        }
      }

      // The rows one statement writes are kept together (LocalCache.put).
      cache.put("LastResultInfo", obj);
    }
  }

  public AccessProxyConnection(Database database,
      ProviderContext source)
  {
    // The cast changes nothing, since the parameter is already a Database.
    this.database = (Database)database;
    this.delegate = source;
  }

  /**
   * Resolves a value in three tiers. A literal placeholder is looked up by its prefix among the
   * bound parameters. A constant value node yields its raw value, or null for NULL. Any other
   * expression is evaluated against row, and yields null when there is no row. INSERT passes a
   * null row; UPDATE passes the row's current values.
   */
  private Object evaluateValue(Expression expression, ParameterList _params, RowContext row) throws Exception {
    if (expression == null) return null;

    if (ExpressionUtil.isLiteral(expression)) {
        return findParameter(((PlaceholderExpression)expression).getPrefix(), _params ).getValue();
    }

    ValueNode valNode = expression.getValueNode();
    if (valNode != null) {
        if (valNode.getValueType() == LiteralType.NULL)
            return null;
        else
            return valNode.getRawValue();
     }
    return row == null ? null : expression.eval(row);
  }

  private NamedParameter findParameter(String name, ParameterList args) throws Exception
  {
    if (args == null || args.isEmpty())
        throw DbErrors.create(new DbError(ErrorCategory.SQL,
            "Parameters not assigned"));

    if (name.charAt(0) == '@' ||
        name.charAt(0) == '?' && name.length() > 1) {
        name = name.substring(1);
    }

		for (NamedParameter parameter : args) {
        String compare = parameter.getName();
        // Each candidate's name is normalized the same way, so the prefix used on either side does
        // not matter.
        if (compare.charAt(0) == '@' ||
            compare.charAt(0) == '?' && compare.length() > 1) {
            compare = compare.substring(1);
        }

        if (name.equalsIgnoreCase(compare)) {
            return parameter;
        }
		}

    throw DbErrors.create(new DbError(ErrorCategory.SQL,
        "Parameter '" + name + "' not found"));
  }

  @Override
  public boolean isReadOnly() throws Exception
  {
    return false;
  }

  @Override
  public void setAutoCommit(boolean autoCommit) throws Exception
  {
    // do nothing
  }

  @Override
  public void beginTransaction() throws Exception
  {
    // do nothing
  }

  @Override
  public void commitTransaction() throws Exception
  {
    // do nothing
  }

  @Override
  public void rollbackTransaction() throws Exception
  {
    // do nothing
  }

  @Override
  public void setTimeout(int timeout) throws Exception
  {
    // do nothing
  }

  @Override
  public void flush() throws Exception
  {
    // do nothing
  }

  @Override
  public CatalogInfo[] getCatalogs() throws Exception
  {
    return getCatalog().getCatalogs();
  }

  @Override
  public SchemaInfo[] getSchemas(String name) throws Exception
  {
    return getCatalog().getSchemas(name);
  }

  /**
   * A null types array means both tables and views. A local source returns TABLE entries and/or
   * views as requested. Any other non-cloud source returns VIEW entries plus views, and only when
   * views are requested. A cloud source always gives an empty array; so does {"TABLE"} on a
   * non-local, non-cloud source.
   */
  @Override
  public TableInfo[] getTables(String qualifier, String owner, String name,
      String[] types) throws Exception {
    List<TableInfo> outcome = new ArrayList<TableInfo>();
    AccessCatalog catalog = getCatalog();

    boolean hasTable = types == null || StringUtil.arrayContains(types, "TABLE", true);
    boolean hasView = types == null || StringUtil.arrayContains(types, "VIEW", true);

    if (catalog.getSourceType() == StorageRegistry.LOCAL) {
      if (hasTable && hasView) {
        outcome.addAll(catalog.getTables("TABLE"));
        outcome.addAll(catalog.getViews());
      }
      else if( hasTable) {
        outcome.addAll(catalog.getTables("TABLE"));
      }
      else if(hasView) {
        outcome.addAll(catalog.getViews());
      }
    }
    else if (catalog.getSourceType() != StorageRegistry.CLOUD && hasView) {
      outcome.addAll(catalog.getTables("VIEW"));
      outcome.addAll(catalog.getViews());
    }

    return (TableInfo[])outcome.toArray(
            new TableInfo[outcome.size()]);
  }

  @Override
  public ColumnInfo[] getColumns(String qualifier, String owner, String tablePattern,
      String columnPattern) throws Exception {
    // Only tablePattern is used; qualifier, owner and columnPattern are ignored. The same holds
    // for the other key and index lookups below.
    AccessCatalog catalog = getCatalog();
    return catalog.getTableColumns(tablePattern);
  }

  @Override
  public KeyInfo[] getPrimaryKeys(String qualifier, String owner, String tablePattern)
      throws Exception {
    AccessCatalog catalog = getCatalog();
    return catalog.getPrimaryKeys(tablePattern);
  }

  @Override
  public IndexColumnInfo[] getForeignKeys(String qualifier, String owner, String tablePattern, int foreign)
      throws Exception {
    AccessCatalog catalog = getCatalog();
    // foreign == 1 passes false and any other value passes true; for example, 0 passes true.
    return catalog.getForeignKeys(tablePattern, foreign != 1);
  }

  @Override
  public IndexInfo[] getIndexes(String qualifier, String owner,
      String tablePattern) throws Exception {
    AccessCatalog catalog = getCatalog();
    return catalog.getIndexes(tablePattern);
  }

  @Override
  public ProcedureInfo[] getProcedures(String qualifier, String owner,
      String procedurePattern) throws Exception {
    // Procedures and their parameters come from delegate; functions are not offered (null, not an
    // empty array).
    ProcedureInfo[] procedures = delegate.getProcedures(qualifier,
        owner,procedurePattern);
    return procedures;
  }

  @Override
  public ParameterInfo[] getProcedureParameters(String qualifier, String owner,
      String procedurePattern) throws Exception {
    ParameterInfo[] parameterInfo = delegate.getProcedureParameters(
        qualifier, owner,procedurePattern);
    return parameterInfo;
  }

  @Override
  public ProcedureInfo[] getFunctions(String qualifier, String owner, String procedurePattern)
      throws Exception {
    return null;
  }

  @Override
  public ParameterInfo[] getFunctionParameters(String qualifier, String owner, String procedurePattern)
      throws Exception {
    return null;
  }

  @Override
  public CursorInfo getCursorInfo(Cursor cursor) throws Exception {
    return null;
  }

  @Override
  public Cursor openCursor(ExecuteRequest request)
      throws Exception {
    // Every cursor is an ExecutionPlan over the session for the given request; closeCursor
    // releases nothing.
    return new ExecutionPlan(database, request);
  }

  @Override
  public ExtendedResults execute(Cursor cursor,
      ParameterList args, int reuseThreshold) throws Exception
  {
    // Called for its side effect: it connects, or throws the stored connect error, before anything
    // runs. checkCloudWritable reads the catalog field directly and needs it set.
    getCatalog();

    ExecuteRequest request = cursor.getRequest();
    SqlCommand cmd = request.getCommand();

    TableName tableName = cmd.getTableName();
    if (tableName != null) {
      // The table name serves as the operation name in the read-only error message.
      String alias = tableName.getName();
      // Statements other than SELECT are checked for a writable source here. DDL statements are
      // checked separately below, using the command type.
      if (!(cmd.getStatement() instanceof SelectStatement)) {
        checkCloudWritable(alias);
      }
    }

    // Translation must come before extractColumns. extractColumns fills columnRefs with pairs
    // whose first element is a column name and returns {table name, alias}.
    SqlTranslator translator = new SqlTranslator(request);
    translator.translate();

    ArrayList<String[]> columnRefs = new ArrayList<String[]>();
    String[] table = translator.extractColumns(
          columnRefs, new ArrayList<Expression>() );

    String tblName = table[0];
    String alias = table[1];

    SqlStatement statement = cmd.getStatement();
    if (statement instanceof SelectStatement) {
      return openRecordset(tblName, alias, columnRefs);
    }
    else if (statement instanceof InsertStatement) {
      return insertRows((InsertStatement)statement, tblName, columnRefs, args);
    }
    else if (statement instanceof UpdateStatement) {
      return updateRows((UpdateStatement)statement, tblName, columnRefs, args);
    }
    else {
      // DDL write checks put the statement kind's description, not the table name, into the
      // read-only message.
      StatementKind type = cmd.getType();
      if (statement instanceof CreateTableStatement) {
        checkWritable(type);
        return createTable((CreateTableStatement)statement, tblName);
      }
      else if (statement instanceof AlterTableStatement) {
        checkWritable(type);
        return addColumn((AlterTableStatement)statement, tblName);
      }
      else if (statement instanceof DropTableStatement) {
        checkWritable(type);
        return dropTable((DropTableStatement)statement, tblName);
      }
      else if (statement instanceof TransactionStatement ||
          statement instanceof ExecStatement) {
        // Passed through unchanged, with the original arguments and reuse threshold.
        return delegate.execute(cursor, args, reuseThreshold);
      }

      // By structure DeleteStatement is the only leftover option
      Assert.isTrue(statement instanceof DeleteStatement,
          "Wrong statement type to treat");
      return deleteRows((DeleteStatement)statement, tblName, args);
    }
  }

  private void checkWritable(StatementKind type) throws Exception
  {
    String tableName = ConfigParser.describe(type);
    checkCloudWritable(tableName);
  }

  /**
   * Returns only for a local source. Every other source type throws, naming the given operation in
   * the message.
   */
  private void checkCloudWritable(String tableName) throws Exception
  {
    if (catalog.getSourceType() == StorageRegistry.LOCAL) {
      return;
    }

    String message = StringUtil.format(
        "Cloud-hosted files are read-only. Unable to perform '{0}' operation.",
        tableName);
    throw DbErrors.create(new DbError(message));
  }

  /* -------------------- Evaluate in arguments--------------------- */
  private ArrayList<Object> evaluateArguments(SqlStatement statement,
      ParameterList args, RowContext row) throws Exception
  {
    // One value per statement item, in item order. fillRowValues later consumes them positionally
    // against columnRefs.
    ArrayList<Object> parameters = new ArrayList<Object>();
    for (ColumnRef func : statement.getItems())
      parameters.add(evaluateValue(func.getExpression(), args, row));
    return parameters;
  }

  /**
   * Walks up from the session's root context through getParent until it finds a NativeStatement,
   * and throws if the chain ends first. Used where a WHERE clause or filter must be run as native
   * SQL.
   */
  private NativeStatement findStatement() throws Exception
  {
    ProviderContext connection = database.getRootContext();
    while (connection != null && !(connection instanceof NativeStatement)) {
      connection = connection.getParent();
    }

    if (connection == null) {
      throw DbErrors.create(new DbError(ErrorCategory.STMT,
          "The statement is not supported by provider"));
    }

    return (NativeStatement)connection;
  }

  /**
   * Returns every column of the current row in ordinal order. For rows from selectTableRows, index
   * 0 is the Row handle.
   */
  private List<Object> readRow(ExtendedResults resultSet) throws Exception
  {
    List<Object> outcome = new ArrayList<Object>();
    for(int i = 0; i < resultSet.getColumnCount(); i++)
        outcome.add(resultSet.getColumnValue(i));
    return outcome;
  }

  private ExtendedResults selectTableRows(SqlStatement statement, String name,
      ParameterList parameterList) throws Exception
  {
    // Selects the internal row handle and the current values of every affected row
    StringBuilder rowSelection = new StringBuilder()
    .append("SELECT [")
    .append("_!row!_")
    .append("], * FROM ")
    .append("[").append(name).append("]");

    ProviderContext connection = this;
    Expression exp = statement.getWhereClause();

    // The statement's WHERE clause is formatted back to SQL. For name Orders and condition Id = 5
    // the query becomes SELECT [_!row!_], * FROM [Orders] WHERE Id = 5. Without a condition, the
    // query runs against this context; with one, against the native statement.
    String where = SqlFormatter.instance().format(exp);
    if (!StringUtil.isBlank(where)) {
      connection = findStatement();
      rowSelection.append( " WHERE " ).append( where );
    }

    SqlCommand command = SqlCommand.parse(rowSelection.toString());

    // The cache is disabled during the query so openRecordset reads the file rather than a cached
    // copy; the prior flag is restored in finally even when execution fails.
    boolean cacheState = cacheDisabled;
    try {
        cacheDisabled = true;
        ExecuteRequest request = new ExecuteRequest(command, 1);
        Cursor cursor = openCursor(request);
        return connection.execute(cursor, parameterList, 0);
    }
    finally {
        cacheDisabled = cacheState;
    }
  }

  /**
   * Cuts the name at its last '#', so "ORDERS#TEMP" becomes "ORDERS"; a name without '#' is
   * returned unchanged.
   */
  private String stripFragment(String name)
  {
    int pos = name.lastIndexOf("#");
    return pos > -1 ? name.substring( 0, pos ) : name;
  }

  /**
   * Opens a table for writing (getDatabase(true)). System tables open only when the
   * IncludeMSysTables setting is true, which defaults to false. Throws rather than returning null,
   * so callers always get a table.
   */
  private AccessTable openTable(String name) throws Exception
  {
    //Allow to open MSys* tables
    boolean includingSystem = StringUtil.toBoolean(database.getSetting(
              "IncludeMSysTables"), false);
    AccessDatabase jetDatabase = catalog.getDatabase(true);

    AccessTable table = jetDatabase.open(name, includingSystem);
    if (table == null)
    {
        String message = "Table with name '" + name + "' does not exist.";
        throw DbErrors.create(new DbError(message));
    }

    return table;
  }

  /*
   * -------------------------------------------------------------------------
   * --------------- Table-level executions --------------------------
   * -------------------------------------------------------------------------
   */

  ExtendedResults openRecordset(String name, String alias,
      List<String[]> fields) throws Exception
  {
    // Unless the cache is disabled, the upper-cased name is looked up in the session cache. On a
    // hit, SELECT * FROM the name without its '#' suffix runs against the cached context;
    // "orders#temp", for example, uses key ORDERS#TEMP and queries [ORDERS]. The wrapped result is
    // also kept in lastResultSet.
    if (!cacheDisabled) {
      LocalCache cache = this.database.getCache();

      String cacheName = name.toUpperCase();
      if (cache.contains(cacheName)) {
        String query = new StringBuilder()
        .append("SELECT * FROM ")
        .append("[").append(stripFragment(cacheName)).append("]")
        .toString();

        SqlCommand command = SqlCommand.parse(query);
        ExecuteRequest request = new ExecuteRequest(command, 1);

        ProviderContext context = cache.get(cacheName);
        Cursor cursor = openCursor(request);
        ExtendedResults result = context.execute(cursor, null, 0);
        lastResultSet = new ResultInfoRecordSet(database, cache, result);

        return lastResultSet;
      }
    }

    ExtendedResults results;
    // Reads open the database with false, whereas every write path passes true.
    AccessDatabase jetDatabase = catalog.getDatabase(false);

    // The name mdbDefinedViews, in any case, lists the defined views; every other name opens a
    // table or view.
    if (name.equalsIgnoreCase("mdbDefinedViews")) {
      results = new MdbViewsResultSet(catalog, jetDatabase, fields);
    }
    else {
      results = openTableOrView(jetDatabase, name, alias, fields);
    }

    // File-backed results receive moveRelative(-1) before being returned; results from the cache
    // branch do not.
    results.moveRelative(-1);
    return results;
  }

  // -------------------------------------------------------------------------
  // --------------- Data management -----------------------------------------
  // -------------------------------------------------------------------------

  private ExtendedResults insertRows(InsertStatement statement, String tableName,
      ArrayList<String[]> columnRefs, ParameterList parameterList) throws Exception
  {
    // A row for a "name#TEMP" table is kept in the session's cache, where openRecordset reads it;
    // its values take the types of name's columns.
    if (statement.getFilter() == null && tableName.toUpperCase().endsWith("#TEMP")) {
      // Values are converted to the JDBC type of the same-named column in the base table (name
      // without '#TEMP'). Names missing from the base table keep their evaluated value. The result
      // has no column descriptors and one row of the values.
      ColumnLookup base = new ColumnLookup(catalog.getTableColumns(stripFragment(tableName)));
      List<String> names = new ArrayList<String>();
      // Names come from the first element of each pair, in order, so names.get(i) lines up with
      // values.get(i).
      for (String[] pair : columnRefs) names.add(pair[0]);
      ArrayList<Object> values = evaluateArguments(statement, parameterList, null);
      for (int i = 0; i < names.size(); i++) {
        ColumnInfo column = base.getColumn(names.get(i));
        if (column != null) values.set(i, SqlValue.convert(values.get(i), column.getJdbcType()));
      }
      database.getCache().add(tableName, names, values);
      List<Object[]> row = new ArrayList<Object[]>();
      row.add(values.toArray());
      return new InMemoryRecordSet(new ColumnDescriptor[0], row);
    }
    AccessTable jetTable = openTable(tableName);

    List<Object[]> rows = new ArrayList<Object[]>();
    Filter where = statement.getFilter();
    // The VALUES form builds one row from the evaluated arguments, appends it, and publishes it
    // with the table's full column list.
    if (where == null)
    {
      ArrayList<Object> parameters = evaluateArguments(statement, parameterList, null);
      fillRowValues(null, rows, jetTable, columnRefs, parameters);

      jetTable.appendRows(rows);
      InMemoryRecordSet recordSet =
          new InMemoryRecordSet(ColumnDescriptorFactory.build(
              catalog.getTableColumns(tableName)), rows);
      recordSet.publishRowInfo(statement.getTableName(), database);

      return recordSet;
    }
    else {
      // INSERT ... SELECT form: the filter is formatted back to SQL and run by the native
      // statement. Each result row is mapped positionally onto columnRefs, all rows are appended
      // in one call, and the list appendRows returns replaces rows.
      ExtendedResults results = null;
      lastResultSet = null;
      try {
        String sql = SqlFormatter.instance().format(where);

        SqlCommand command = SqlCommand.parse(sql);
        NativeStatement dummy = findStatement();

        ExecuteRequest request = new ExecuteRequest(command, 1);
        Cursor cursor = openCursor(request);
        results = dummy.execute(cursor, parameterList, 0);

        while (results.next()) {
            List<Object> curRow = readRow(results);
            fillRowValues(null, rows, jetTable, columnRefs, curRow);
        }

        rows = jetTable.appendRows(rows);
        // One LastResultInfo per appended row is written only when a cached source was opened
        // while the query ran.
        for (Object[] curRow : rows)
            if (lastResultSet != null) lastResultSet.writeLastResultInfo(jetTable, null, curRow);
      }
      catch(Exception e)
      {
        // Without a cached source there is no LastResultInfo to report the error in.
        if (lastResultSet == null) throw e;
        // With a cached source the error is recorded there and swallowed, and the method goes on
        // to return whatever rows holds.
        lastResultSet.writeLastResultInfo(jetTable, StringUtil.describe(e), null);
      }
      finally {
        // lastResultSet is cleared and the query result closed on every outcome.
        lastResultSet = null;
        if (results != null)
          results.close();
      }

      return new InMemoryRecordSet(
          ColumnDescriptorFactory.build(
              catalog.getTableColumns(tableName)), rows);
    }
  }

  private ExtendedResults updateRows(UpdateStatement statement,
    String tableName, ArrayList<String[]> columnNames,
    ParameterList parameterList) throws Exception
  {
    // Opens the table for writing and selects the affected rows with their handles. Either the SET
    // expressions are applied per row (no filter), or values are copied from a source recordset
    // matched by primary key (filter). The selection is closed in the outer finally for both
    // branches.
    AccessTable jetTable = openTable(tableName);
    ExtendedResults results = selectTableRows( statement, tableName, parameterList );

    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      Filter where = statement.getFilter();
      if (where == null) {
        ColumnDescriptor[] columns =
            ColumnDescriptorFactory.build(
                catalog.getTableColumns(tableName));
        // The new values are evaluated against each row's current values.
        RowContext current = new RowContext(null, parameterList, null, new RowDefinition());
        // Every column of the selection, including the row handle first, is registered under the
        // statement table's alias so SET expressions can name columns through it.
        for (ColumnInfo column : results.getColumnMetadata())
            current.definition.add(statement.getTableName().getAlias(), column);

        while (results.next()) {
            //Get Row_NUMBER
            Row curRow = (Row)results.getColumnValue(0);
            // current.row keeps the handle at index 0, matching the order registered above.
            current.row = readRow(results).toArray();
            // Update in destination
            fillRowValues(curRow, new ArrayList<Object[]>(), jetTable, columnNames,
              evaluateArguments(statement, parameterList, current));
            jetTable.updateRow(curRow);

            // Values are copied back in catalog column order, bounded by both lengths; with 5
            // columns and a curRow of size 4, data[4] stays null.
            Object[] data = new Object[columns.length];
            for (int i=0; i< columns.length && i < curRow.size(); i++) {
                String name = columns[i].getName();
                data[i] = curRow.get(name);
            }
            rows.add(data);
        }

        InMemoryRecordSet recordSet = new InMemoryRecordSet(columns, rows);
        recordSet.publishRowInfo(statement.getTableName(), database);

        return recordSet;
      }
      else {
        ExtendedResults srcResults = null;
        lastResultSet = null;
        try {
          String sourceAlias = where.getTableName().getAlias();
          // The source is opened by alias through openRecordset. A cache hit there sets
          // lastResultSet and enables per-row outcome reporting.
          srcResults = openRecordset(sourceAlias, sourceAlias, null);

          ColumnInfo[] srcColumns = srcResults.getColumnMetadata();
          // As in selectTableRows, the flag is saved, forced true and restored in finally around
          // the column lookup.
          boolean cacheState = cacheDisabled;
          ColumnInfo[] columnInfo;
          try {
            cacheDisabled = true;
            columnInfo = getColumns(null, null, tableName, null);
          }
          finally {
            cacheDisabled = cacheState;
          }

          // fieldNames maps each source column to the first target column whose name matches it
          // case-insensitively. keys holds the subset whose target is a primary-key column.
          Hashtable<ColumnInfo, ColumnInfo> keys = new Hashtable<ColumnInfo, ColumnInfo>();
          Hashtable<ColumnInfo, ColumnInfo> fieldNames = new Hashtable<ColumnInfo, ColumnInfo>();

          int keyCount = 0;
          for (ColumnInfo info1 : columnInfo) {
              String columnName = info1.getName();
              boolean isPrimaryKey = info1.isPrimaryKey();
              if (isPrimaryKey) keyCount++;

              for (ColumnInfo info2 : srcColumns) {
                  String aliasName = info2.getName();
                  if (!columnName.equalsIgnoreCase( aliasName )) continue;
                  if (isPrimaryKey) keys.put(info2, info1);
                  fieldNames.put(info2, info1);
                  break;
              }
          }

          // Every target key column must have a same-named source column. If the target key is
          // (A,B) and the source has only A, keyCount is 2 and keys.size() is 1, so the update
          // fails. A table without a primary key also fails.
          if (keyCount == 0 || keys.size() < keyCount)
          {
            throw DbErrors.create(new DbError(
                "Key was not applied in batch update"));
          }

          // Key-value list, in source column order, maps to the column assignments for that row; a
          // repeated key lets the later source row win. Lists compare element by element, which is
          // why source values are read with the target's JDBC type.
          Hashtable<List<Object>, HashMap<String, Object>> pairs =
              new Hashtable<List<Object>, HashMap<String, Object>>();

          while (srcResults.next()) {
            HashMap<String, Object> assignments = new HashMap<String, Object>();
            List<Object> uids = new ArrayList<Object>();

            for (ColumnInfo srcColumn : srcColumns) {
              // Every source column must map to a target column; any extra column aborts the
              // batch.
              if (!fieldNames.containsKey(srcColumn)) {
                String message = StringUtil.format(
                    "Column [{0}] not found", srcColumn.getName());
                throw DbErrors.create(new DbError( message ));
              }

              ColumnInfo targetColumn = fieldNames.get(srcColumn);
              Object fromValue = srcResults.getTypedValue(srcColumn.getOrdinal(),
                  targetColumn.getJdbcType());

              // ColorData is unwrapped to its raw value, as fillRowValues does for direct writes.
              if (fromValue instanceof ColorData) {
                  fromValue = ((ColorData)fromValue).getRawValue();
              }

              if (keys.containsKey(srcColumn)) {
                  uids.add(fromValue);
              }

              String targetName = targetColumn.getName();
              assignments.put(targetName, fromValue);
            }

            pairs.put(uids, assignments);
          }

          while (results.next()) {
            //Get Row_NUMBER
            Row curRow = (Row)results.getColumnValue(0);
            // The key list is built from curRow by target name, in the same source-column order as
            // the map keys. Rows whose key has no source row are left untouched.
            List<Object> uids = new ArrayList<Object>();

            for (ColumnInfo column : srcColumns)
            {
              if (keys.containsKey(column)) {
                  ColumnInfo target = fieldNames.get(column);
                  uids.add(curRow.get(target.getName()));
              }
            }

            HashMap<String, Object> assignments = pairs.containsKey(uids)
                ? pairs.get(uids)
                : null;

            if (assignments == null)
              continue;

            // All mapped source columns, keys included, are written into curRow before the single
            // updateRow.
            for (ColumnInfo srcColumn : srcColumns)
            {
              ColumnInfo target = fieldNames.get(srcColumn);
              String name = target.getName();
              Object fromValue = assignments.get(name);

              curRow.put(name, fromValue);
            }

            jetTable.updateRow(curRow);

            // Result rows follow the table's own column order; when a cached source is open, each
            // one is also reported to it.
            List<Object> data = new ArrayList<Object>();
            for (ColumnMeta column: jetTable.getColumns()) {
                String name = column.getName();
                data.add(curRow.get(name));
            }

            Object[] values = data.toArray();
            rows.add(values);
            if (lastResultSet != null) lastResultSet.writeLastResultInfo(jetTable, null, values);
          }
        }
        catch(Exception e)
        {
          // Without a cached source there is no LastResultInfo to report the error in.
          if (lastResultSet == null) throw e;
          lastResultSet.writeLastResultInfo(jetTable, StringUtil.describe(e), null);
        }
        finally {
          lastResultSet = null;
          if (srcResults != null)
            srcResults.close();
        }

        return new InMemoryRecordSet(
            ColumnDescriptorFactory.build(catalog.getTableColumns(tableName)), rows);
      }

    }
    finally {
      results.close();
    }
  }

  private ExtendedResults deleteRows(DeleteStatement statement,
      String name, ParameterList parameterList) throws Exception
   {
     // Same structure as updateRows. Without a filter, every selected row is deleted. With one,
     // only target rows whose primary-key values appear in the source are deleted.
     AccessTable table = openTable(name);
     ExtendedResults results = selectTableRows( statement, name, parameterList );

     List<Object[]> rows = new ArrayList<Object[]>();
     try {
       Filter where = statement.getFilter();
       if (where == null) {
         ColumnDescriptor[] columns =
             ColumnDescriptorFactory.build(
                 catalog.getTableColumns(name));

         while (results.next()) {
           Row curRow = (Row)results.getColumnValue(0);

           // Values are read from curRow after deleteRow, in catalog column order.
           table.deleteRow(curRow);
           Object[] data = new Object[columns.length];

           for (int i=0; i< columns.length && i < curRow.size(); i++) {
               String fieldName = columns[i].getName();
               data[i] = curRow.get(fieldName);
           }
           rows.add(data);
         }

         InMemoryRecordSet recordSet = new InMemoryRecordSet(columns, rows);
         recordSet.publishRowInfo(statement.getTableName(), database);

         return recordSet;
       }
       else {
         ExtendedResults srcResults = null;
         lastResultSet = null;
         try {
           String sourceAlias = where.getTableName().getAlias();
           srcResults = openRecordset(sourceAlias, sourceAlias, null);

           ColumnInfo[] srcColumns = srcResults.getColumnMetadata();
           boolean cacheState = cacheDisabled;
           ColumnInfo[] columnInfo;
           try {
             cacheDisabled = true;
             columnInfo = getColumns(null, null, name, null);
           }
           finally {
             cacheDisabled = cacheState;
           }

           Hashtable<ColumnInfo, ColumnInfo> keys = new Hashtable<ColumnInfo, ColumnInfo>();
           Hashtable<ColumnInfo, ColumnInfo> fieldNames = new Hashtable<ColumnInfo, ColumnInfo>();

           int keyCount = 0;
           for (ColumnInfo info1 : columnInfo) {
               String columnName = info1.getName();
               boolean isPrimaryKey = info1.isPrimaryKey();

               if (isPrimaryKey) keyCount++;

               for (ColumnInfo info2 : srcColumns) {
                   String aliasName = info2.getName();
                   if (!columnName.equalsIgnoreCase( aliasName )) continue;
                   if (isPrimaryKey) keys.put(info2, info1);
                   fieldNames.put(info2, info1);
                   break;
               }
           }

           // Like the update check: every target key column needs a same-named source column, and
           // keyless tables are refused.
           if (keyCount == 0 || keys.size() < keyCount)
           {
             throw DbErrors.create(new DbError(
                 "Key was not applied in batch delete"));
           }

           HashSet<List<Object>> pairs = new HashSet<List<Object>>();
           while (srcResults.next()) {
             List<Object> uids = new ArrayList<Object>();
             for (ColumnInfo srcColumn : srcColumns) {
               if (keys.containsKey(srcColumn)) {
                 ColumnInfo targetColumn = fieldNames.get(srcColumn);
                 // Key values are read with the target column's JDBC type so they compare equal to
                 // curRow's values; ColorData is not unwrapped on this path.
                 uids.add(srcResults.getTypedValue(srcColumn.getOrdinal(),
                     targetColumn.getJdbcType()));
               }
             }
             pairs.add(uids);
           }

           while (results.next()) {
           //Get Row_NUMBER
           Row curRow = (Row)results.getColumnValue(0);
           List<Object> uids = new ArrayList<Object>();

           for (ColumnInfo column : srcColumns) {
             if (keys.containsKey(column)) {
                 ColumnInfo target = fieldNames.get(column);
                 uids.add(curRow.get(target.getName()));
             }
           }

           // Target rows whose key list is not in the source set are kept.
           if (!pairs.contains(uids)) continue;
           table.deleteRow(curRow);

           List<Object> data = new ArrayList<Object>();
           for (ColumnMeta column: table.getColumns()) {
               String field = column.getName();
               data.add(curRow.get(field));
           }

           Object[] values = data.toArray();
           rows.add(values);
           if (lastResultSet != null) lastResultSet.writeLastResultInfo(table, null, values);
          }
         }
         catch(Exception e)
         {
           // Without a cached source there is no LastResultInfo to report the error in.
           if (lastResultSet == null) throw e;
           lastResultSet.writeLastResultInfo(table, StringUtil.describe(e), null);
         }
         finally {
           lastResultSet = null;
           if (srcResults != null)
             srcResults.close();
         }

         return new InMemoryRecordSet(ColumnDescriptorFactory.build(catalog.getTableColumns(name)), rows);
       }

     }
     finally {
       if (results != null)
         results.close();
     }
   }

  // -------------------------------------------------------------------------
  // --------------- Data definition -----------------------------------------
  // -------------------------------------------------------------------------
  private ExtendedResults createTable(CreateTableStatement statement, String name) throws Exception
  {
    // Builds one field definition per declared column, creates the table with a "PrimaryKey" index
    // made of the columns flagged primaryKey (in declaration order), and returns a single action
    // row. No index is added when no column is flagged.
    AccessDatabase jetDatabase = catalog.getDatabase(true);
    List<Object[]> rows = new ArrayList<Object[]>();
    List<FieldDef> fields = new ArrayList<FieldDef>();

    for (ColumnDefinition column : statement.getColumns()) {
      fields.add(createColumnDef(column));
    }

    TableCreator builder = new TableCreator(name).addColumns(fields);
    // The PRIMARY KEY columns make up the table's primary key index.
    IndexBuilder primaryKey = new IndexBuilder("PrimaryKey").setPrimaryKey();
    boolean hasKey = false;
    for (ColumnDefinition column : statement.getColumns()) {
      if (column.primaryKey) {
        primaryKey.addColumn(true, column.name);
        hasKey = true;
      }
    }
    if (hasKey) builder.addIndex(primaryKey);
    builder.createIn(jetDatabase);

    rows.add(new Object[] { "CREATED TABLE", name } );
    return new InMemoryRecordSet(actionColumns(), rows);
  }

  private FieldDef createColumnDef(ColumnDefinition column) throws Exception
  {
    // An unknown type name throws before any field is built.
    DataType dataType = parseDataType(column.typeName);
    int size = StringUtil.parseIntOrDefault(column.size, 0);

    FieldDef field = new FieldDef(column.name, dataType);

    // A zero or unparsable size falls back to the default size (in units, as sizes are declared)
    // for variable-size types and to the maximum size for fixed-size ones.
    if (size == 0)
      if (!dataType.isFixedSize())
        size = dataType.toUnits(dataType.getDefaultSize());
      else
        size = dataType.getMaxSize();

    // TEXT and MEMO sizes are scaled by the type's size multiplier; a multiplier m turns TEXT(50)
    // into 50*m.
    boolean isText = dataType.equals(DataType.TEXT) ||
        dataType.equals(DataType.MEMO);
    if (isText) {
        size *= isText ? dataType.getSizeMultiplier() : 1;
    }

    // NUMERIC columns get the declared precision and scale (else the type's defaults), and their
    // size is never set. Every other type gets the computed size.
    if (dataType.equals(DataType.NUMERIC))
    {
        // For NUMERIC the declared size acts as precision, so NUMERIC(10,2) gives precision 10 and
        // scale 2.
        field.setPrecision(StringUtil.parseIntOrDefault(column.size, dataType.getDefaultPrecision()));
        field.setScale(StringUtil.parseIntOrDefault(column.scale, dataType.getDefaultScale()));
    }
    else {
        field.setSize( size );
    }

    // Auto-increment is set only when the extra clause equals AUTOINCREMENT, ignoring case.
    field.setAutoIncrement(StringUtil.equalsIgnoreCase(column.extra,
        "AUTOINCREMENT"));

    return field;
  }

  private ExtendedResults addColumn(AlterTableStatement statement, String name) throws Exception
  {
    // Only ADD COLUMN is accepted. Each column is defined, saved, and then back-filled with its
    // default in existing rows. The database is closed once, after all columns.
    AlterAction alterAction = statement.getAction();
    if (alterAction.getKind() != AlterKind.ADD_COLUMN)
    {
      String message = "Only 'ADD COLUMN' is supported by the 'ALTER TABLE' statement.";
      throw DbErrors.create(new DbError(ErrorCategory.STMT, message));
    }

    NodeList<ColumnDefinition> fields = alterAction.getColumns();
    List<Object[]> actions = new ArrayList<Object[]>();

    AccessDatabase jetDatabase = catalog.getDatabase(true);
    AccessTable table = jetDatabase.open(name, false);
    TableDefEditor editor = new TableDefEditor(table);

    for (ColumnDefinition def: fields) {
      FieldDef field = createColumnDef(def);
      String defValue = def.defaultValue;

      // A default wrapped in single quotes, at least two characters long, is a quoted value, and
      // its quotes are stripped; 'abc' becomes abc.
      boolean hasExpr = defValue != null &&
          ((defValue.length() > 1)&& defValue.startsWith("'") && defValue.endsWith("'"));
      if (hasExpr)
          defValue = StringUtil.removeTrailing(
              StringUtil.removeLeading(defValue, '\'' ), '\'' );

      // Only an unquoted NULL, in any case, counts as a null default; 'NULL' in quotes is the text
      // NULL.
      boolean isNull = !hasExpr && StringUtil.equalsIgnoreCase( defValue, "NULL");
      if (!def.nullable) {
        // NOT NULL with an explicit NULL default is refused on a table that already has rows.
        // Columns earlier in the same statement are already saved by then.
        if (table.getRowCount() > 0 && isNull) {
          String message = "NOT NULL constraint cannot be set for column '" +
              field.getName() + "'.";
          throw DbErrors.create(new DbError(ErrorCategory.STMT, message));
        }

        // A NOT NULL column becomes Required, and TEXT or MEMO columns also allow zero-length
        // values.
        field.setProperty("Required", DataType.BOOL, true);

        DataType dataType = field.getType();
        if (dataType.equals(DataType.TEXT) || dataType.equals(DataType.MEMO))
        {
            field.setProperty("AllowZeroLength", DataType.BOOL, true);
        }
      }

      // The blank test uses the declared default, while the stored value is the unquoted form.
      if (!StringUtil.isBlank(def.defaultValue))
      {
        field.setProperty("DefaultValue", DataType.TEXT, defValue);
      }

      FieldEditor eField = editor.addField(field);
      eField.save();

      // This check runs after save, so the column already exists in the table when this error is
      // thrown.
      if (def.primaryKey || def.unique) {
        String message = "Adding primary key or unique constraint not supported.";
        throw DbErrors.create(new DbError(ErrorCategory.STMT, message));
      }

      // Existing rows are filled only for a non-NULL, non-blank default.
      if (!isNull && !StringUtil.isBlank(defValue))
        fillColumnValues(table, eField);

      actions.add(new Object[] { "ADD COLUMN", def.name } );
    }

    catalog.closeDatabase();

    return new InMemoryRecordSet(actionColumns(), actions);
  }

  private void fillColumnValues(AccessTable table, FieldEditor editor) throws Exception
  {
    // For BOOL columns an Integer default becomes true only when it is -1, so 0 or 1 give false.
    // Every row in the table is then updated with the value.
    Object value = editor.getDefaultValue();
    if (editor.getType().equals(DataType.BOOL) &&
        value instanceof Integer)
        value = (Integer)value == -1;

    for (Row row: table) {
      editor.applyValue(row, value);
      table.updateRow(row);
    }
  }

  private ColumnDescriptor[] actionColumns()
  {
    // Two columns, Action and Tip, both of JDBC type 12 (java.sql.Types.VARCHAR). DDL results fill
    // them as {action text, table or column name}.
    return new ColumnDescriptor[]{
        new ColumnDescriptor(-1, "", "", "", "", "Action", "Action", 12,
            0,2000, 0, 0, false, false, false, true, true, false,
            false, null, null, null),
        new ColumnDescriptor(-1, "", "", "", "", "Tip", "Tip", 12,
            0,2000, 0, 0, false, false, false, true, true, false,
            false, null, null, null)};
  }

  private DataType parseDataType(String dataType) throws Exception
  {
    // Type names match case-insensitively against a fixed list; any other name raises a METADATA
    // error.
    if (StringUtil.equalsIgnoreCase(dataType, "TEXT"))
        return DataType.TEXT;
    else if (StringUtil.equalsIgnoreCase(dataType, "MEMO"))
        return DataType.MEMO;
    else if (StringUtil.equalsIgnoreCase(dataType, "LONG"))
        return DataType.LONG;
    else if (StringUtil.equalsIgnoreCase(dataType, "GUID"))
        return DataType.GUID;
    else if (StringUtil.equalsIgnoreCase(dataType, "BOOL"))
        return DataType.BOOL;
    else if (StringUtil.equalsIgnoreCase(dataType, "DOUBLE"))
        return DataType.DOUBLE;
    else if (StringUtil.equalsIgnoreCase(dataType, "FLOAT"))
        return DataType.FLOAT;
    else if (StringUtil.equalsIgnoreCase(dataType, "NUMERIC"))
        return DataType.NUMERIC;
    else if (StringUtil.equalsIgnoreCase(dataType, "INT"))
        return DataType.INT;
    else if (StringUtil.equalsIgnoreCase(dataType, "MONEY"))
        return DataType.MONEY;
    else if (StringUtil.equalsIgnoreCase(dataType, "BYTE"))
        return DataType.BYTE;
    else if (StringUtil.equalsIgnoreCase(dataType, "BINARY"))
        return DataType.BINARY;
    else if (StringUtil.equalsIgnoreCase(dataType, "DATETIME"))
        return DataType.DATETIME;

    String message = "Unknown data type: " + dataType;
    throw DbErrors.create(new DbError(ErrorCategory.METADATA, message));
  }

  private ExtendedResults dropTable(DropTableStatement statement, String name) throws Exception
  {
    // The local variable hides the database field within this method.
    AccessDatabase database = catalog.getDatabase(true);
    database.dropTable(name);

    catalog.closeDatabase();

    List<Object[]> rows = new ArrayList<Object[]>();
    rows.add(new Object[] { "DROPPED TABLE", name } );

    return new InMemoryRecordSet(actionColumns(), rows);
  }

  private ExtendedResults openTableOrView(AccessDatabase jetDatabase, String name,
      String alias, List<String[]> fields) throws Exception
  {
    //Allow to open MSys* tables
    boolean includingSystem = StringUtil.toBoolean(database.getSetting(
              "IncludeMSysTables"), false);
    // A table is tried first. Failing that, views are searched by name, ignoring case. No match at
    // all throws a METADATA error.
    AccessTable table = jetDatabase.open(name, includingSystem);

    if (table != null) {
      return new ResultSetAdapter(catalog, table, alias, fields);
    }
    else {
      for (TableInfo view: catalog.getViews()) {
        if (!name.equalsIgnoreCase(view.getName())) continue;
        String definition = view.getSql();
        if (StringUtil.isBlank(definition)) {
          String message = "Query sentence could not be retrieved.";
          throw DbErrors.create(new DbError(ErrorCategory.METADATA, message));
        }

        // The view's SQL has its whitespace normalized and one trailing semicolon removed before
        // parsing; a parse error is thrown as is.
        definition = StringUtil.normalizeWhitespace(definition);
        if (definition.length() > 0 &&
            definition.charAt(definition.length()-1) == ';') {
          definition = definition.substring(0, definition.length() - 1);
        }

        ParserErrorListener errorListener = new ParserErrorListener();
        SqlCommand command = SqlCommand.parse(definition, errorListener);
        if (command.error != null) throw command.error;

        // A SELECT whose WHERE node has the string value DISTINCTROW is rewritten by
        // simplifyDistinct before binding.
        if (command.getType() == StatementKind.SELECT)
        {
            Expression where = command.getSelect().getWhere();
            if (where != null) {
                ValueNode valNode = where.getValueNode();
                if (valNode != null && StringUtil.equalsIgnoreCase("DISTINCTROW",
                    valNode.getString(""))) {
                    simplifyDistinct( (SelectStatement) command.getSelect() );
                }

            }
        }

        // The statement is bound with the session's normalization options, run through the root
        // context, and wrapped so its columns report the catalog's driver name and schema.
        Normalizer options = getNormalizer();
        SqlCommand.bind(command, database, options);

        ProviderContext context = database.getRootContext();
        ExecuteRequest request = new ExecuteRequest(command, 1);
        Cursor cursor = openCursor(request);
            ExtendedResults results = context.execute(cursor, null, 0);

        return new CachedColumnsDelegate(catalog.getDriverName(), catalog.getSchema(), results);
      }
    }

    String message = "Table or view with name '" + name + "' does not exist.";
    throw DbErrors.create(new DbError(ErrorCategory.METADATA, message));
  }

  private void simplifyDistinct(SelectStatement select)
  {
    rewriteDistinct(select, this.catalog);
  }

  public static void rewriteDistinct(SelectStatement select, AccessCatalog catalog)
  {
    // The DISTINCTROW marker held in WHERE is always removed. Without a join, or when
    // canRewriteDistinct holds, nothing else changes. A non-inner join falls back to DISTINCT and
    // logs a debug message.
    TableName table = select.getTableName();
    if (table == null || !table.hasJoin()) {
        select.setWhere(null);
        return;
    }

    if (canRewriteDistinct(select, catalog)) {
        select.setWhere(null);
        return;
    }

    JoinClause join = table.getJoin();
    if (join.getType() != JoinType.INNER)
    {
      select.setWhere(null);
      select.setDistinct(true);
      if (catalog != null) {
          catalog.logDebug(1, "DISTINCTROW is unsupported for this join type. It is replaced with DISTINCT.");
      }
      return;
    }

    // For an inner join, a derived table SELECT 1 FROM the joined table (with the join's
    // condition, if any) becomes the source, and the root table is copied without its join.
    SelectStatement source = new SelectStatement(null);
    NodeList<SelectItem> items = new NodeList<SelectItem>();
    items.add(new SelectItem(new PlaceholderExpression(LiteralType.NUMBER,"1")));

    source.setSelectItems(items);
    source.setFrom(join.getTable());

    JoinCondition condition = join.getCondition();
    if (condition != null) {
      source.setJoinCondition(condition);
    }

    TableName rootTable = TableName
        .copy(table)
        .withJoin(null)
        .build();

    select.setFrom(rootTable);
    select.setSource( new DerivedTable(source) );
    select.setWhere(null);
  }

  private static boolean canRewriteDistinct(SelectStatement select, AccessCatalog catalog)
  {
    // True if the select list has an unqualified *. Otherwise each joined table must be named, by
    // table name or alias, by some qualified select item. Failing that, it must own an unqualified
    // projected column that no other table in the statement has. For SELECT Name FROM A JOIN B, B
    // qualifies when Name exists in B but not in A.
    NodeList<ColumnRef> selectList = select.getItems();
    NodeList<JoinClause> joins = select.getJoins();

    for (ColumnRef func : selectList)
    {
      if ((func instanceof StarExpression) && func.getTableName() == null)
        return true;
    }

    // Both lists are built lazily at most once and then reused for later joins.
    ArrayList<String> projectedColumns = null;
    ArrayList<String> tableNames = null;

    for (JoinClause join : joins) {
      TableName table = join.getTable();
      String name = table.getName();
      String alias = table.getAlias();

      boolean canRewrite = false;
      for (ColumnRef item : selectList) {
        if (referencesColumn(item, name, alias)) {
          canRewrite = true;
          break;
        }
      }

      if (!canRewrite) {
        if (projectedColumns == null) {
          projectedColumns = new ArrayList<String>();
          for (ColumnRef item : selectList)
            collectColumnNames(item, projectedColumns);
        }

        if (tableNames == null) {
          tableNames = new ArrayList<String>();
          TableName rootTable = select.getTableName();
          if (rootTable != null && !StringUtil.isBlank(rootTable.getName()))
            tableNames.add(rootTable.getName());

          for (JoinClause otherJoin : joins) {
            String otherName = otherJoin.getTable().getName();
            if (!StringUtil.isBlank(otherName))
                tableNames.add(otherName);
          }
        }

        // With no unqualified projected columns, a table not referenced by prefix cannot qualify.
        if (!projectedColumns.isEmpty()) {
          canRewrite = anyColumnMatches(catalog, name, projectedColumns, tableNames);
        }
      }

      if (!canRewrite) {
        return false;
      }
    }
    return true;
  }

  private static boolean anyColumnMatches(AccessCatalog catalog,
      String tableName, ArrayList<String> columnNames, ArrayList<String> tableNames)
  {
    // Without a catalog no column can be checked, so the answer is false.
    if (catalog == null) return false;

    for (String column : columnNames) {
      if (!columnExists(catalog, tableName, column))
        continue;

      boolean isUnambiguous = true;
      // tableNames also contains tableName itself, which is skipped by a case-insensitive name
      // compare.
      for (String other : tableNames) {
        if (!StringUtil.equalsIgnoreCase(other, tableName) &&
            columnExists(catalog, other, column)) {
            isUnambiguous = false;
            break;
        }
      }

      if (isUnambiguous) {
          return true;
      }
    }

    return false;
  }

  private static boolean columnExists(AccessCatalog catalog,
      String tableName, String columnName)
  {
    // Any failure while reading a table's columns counts as the column being absent.
    try {
      ColumnInfo[] columnInfo = catalog.getTableColumns(tableName);
      if (columnInfo == null) return false;

      for (ColumnInfo info : columnInfo) {
        if (StringUtil.equalsIgnoreCase(info.getName(), columnName)) {
            return true;
        }
      }
    }
    catch(Exception e) {}
    return false;
  }

  private static void collectColumnNames(Expression expr, ArrayList<String> names)
  {
    // Walks compound arguments, unary operands and both sides of binary expressions, collecting
    // unqualified, non-star column names. Duplicates are kept and qualified references ignored.
    if (expr instanceof CompoundExpression) {
      CompoundExpression funcExpr = (CompoundExpression) expr;
      for (Expression arg : funcExpr.getArguments())
        collectColumnNames(arg, names);
    }
    else if (expr instanceof UnaryExpression) {
        Expression operand = ((UnaryExpression) expr).getOperand();
        if (operand != null)
            collectColumnNames(operand, names);
    }
    else if (expr instanceof ColumnRef && !(expr instanceof StarExpression)) {
        ColumnRef fcall = (ColumnRef) expr;
        if (fcall.getTableName() == null &&
            !StringUtil.isBlank(fcall.getName()))
          names.add(fcall.getName());
    }
    else if (expr instanceof BinaryExpression) {
      BinaryExpression bExpr = (BinaryExpression) expr;
      collectColumnNames(bExpr.getLeft(), names);
      collectColumnNames(bExpr.getRight(), names);
    }
  }

  private static boolean referencesColumn(Expression expr, String name, String alias)
  {
    // True when any column reference in the tree has a table prefix equal to name or alias,
    // ignoring case. A qualified star counts as well, since it is handled as a ColumnRef.
    if (expr instanceof CompoundExpression) {
      CompoundExpression funcExpr = (CompoundExpression) expr;
      for (Expression arg : funcExpr.getArguments()) {
        if (referencesColumn(arg, name, alias)) return true;
      }
      return false;
    }

    if (expr instanceof UnaryExpression) {
      Expression operand = ((UnaryExpression) expr).getOperand();
      return (operand != null) && referencesColumn(operand, name, alias);
    }

    if (expr instanceof ColumnRef) {
      TableName prefix = ((ColumnRef) expr).getTableName();
      return prefix != null &&
            (StringUtil.equalsIgnoreCase( prefix.getName(), name ) ||
            StringUtil.equalsIgnoreCase( prefix.getName(), alias ));
    }

    if (expr instanceof BinaryExpression) {
      BinaryExpression bExpr = (BinaryExpression) expr;
      return referencesColumn(bExpr.getLeft(), name, alias)
          || referencesColumn(bExpr.getRight(), name, alias);
    }

    return false;
  }

  private Normalizer getNormalizer()
  {
    // Options come from the comma-separated NormalizationOptions setting.
    return Normalizer.create(StringUtil.split(database
        .getSetting(ConnectionProperty.NormalizationOptions), ","));
  }

  private void fillRowValues(Row curRow, List<Object[]> rows, AccessTable jetTable,
      ArrayList<String[]> columnNames, List<Object> parameters) throws Exception
  {
    // Builds one row sized to the table's column count, placing each value at its column's
    // ordinal; unlisted columns stay null. When curRow is given, values are also written into it
    // by name. The row is appended to rows.
    Object[] data = new Object[jetTable.getColumns().size()];
    // count advances for every listed column, so a skipped OLE object column consumes its
    // parameter too.
    int count = 0;

    for (String[] pair : columnNames) {
      String columnName = pair[0];
      ColumnMeta field = jetTable.getColumn(columnName);

      // OLE object columns are not written
      int jdbcType = ResultSetAdapter.getJdbcType(field.getDataType());
      if (jdbcType == Types.JAVA_OBJECT &&
          field.getDataType().equals(DataType.OLE_OBJECT)) {
          count++;
          continue;
      }

      String name = field.getName();
      int ordinal = field.getOrdinal();
      // Values are taken in list order. For columns (Name, Photo, Age) with values ("A", x, 30),
      // an OLE object Photo is skipped but consumes x, and Age receives 30.
      Object fromValue = parameters.get(count);

      if (fromValue != null && fromValue instanceof ColorData)
      {
          fromValue = ((ColorData)fromValue).getRawValue();
      }

      if (curRow != null) {
        curRow.put(name, fromValue);
      }

      data[ordinal] = fromValue;
      count++;
    }

    rows.add(data);
  }

  /* -------------------- Catalog methods --------------------- */

  @Override
  public void initialize() throws Exception
  {
    // connect(true) only verifies access. If a catalog already exists, its table list is loaded;
    // when no catalog existed beforehand, close runs at the end.
    boolean lazyConnect = catalog == null;

    connect(true);
    if (catalog != null) {
        getTables( null, null, null, new String[] { "TABLE" });
    }

    if (lazyConnect) close();
  }

  public void connect(boolean lazy) throws Exception
  {
    // The flag is inverted. connect(false), used by getCatalog and ensureOpen, builds the catalog
    // from a prepared local file unless one already exists. connect(true) only verifies access.
    boolean lazyConnect = !lazy;
    if (catalog != null && lazyConnect) return;

    // A stored Azure error is rethrown unless an OAuth access token setting is present; in that
    // case it is cleared and the connection retried.
    if (lazyConnect && connectError != null)
    {
      if (!hasOAuthToken())
        throw connectError;
      connectError = null;
    }

    AccessDatabaseSource source = new AccessDatabaseSource(database,
        this, lazyConnect );

    if (lazyConnect) {
      try {
        String databasePath = source.prepareLocalFile();
        StorageProvider authToken = source.getDriverKind();

        // A null path leaves catalog null, so getCatalog then throws connectError.
        if (databasePath != null)
            catalog = new AccessCatalog(database, this,
                databasePath, authToken);
      }
      catch(Exception e) {
        // The error is stored rather than thrown only when all of these hold: the source needs a
        // local copy, there is no OAuth token, authscheme is AzureAD, and the error is an
        // AuthException containing the error code findAzureError looks for. catalog then stays
        // null.
        if (!source.requiresLocalCopy() || hasOAuthToken() ||
            !StringUtil.equalsIgnoreCase(
            database.getSetting( "authscheme" ),
              "AzureAD") ||
            !(e instanceof AuthException) ) throw e;

        DbError error = findAzureError((AuthException)e);
        if (error == null) throw e;
        connectError = DbErrors.create(error);
      }
    }
    else  {
        source.verifyAccess();
    }
  }

  private AccessCatalog getCatalog() throws Exception
  {
    // Reconnects on demand. The result is never null, since a failed connection throws instead.
    connect(false);
    if (catalog == null) throw connectError;
    return catalog;
  }

  private boolean hasOAuthToken()
  {
    return !StringUtil.isBlank(database.getSetting("oauthaccesstoken"));
  }

  private static DbError findAzureError(AuthException e)
  {
    // Returns the first error with the matching code, or null when none has it.
    for (DbError error : e.getErrors())
    {
      if (error.getCode() == 327683 )
        return error;
    }

    return null;
  }

  @Override
  public void ensureOpen() throws Exception
  {
    connect(false);
  }

  @Override
  public void close() throws Exception
  {
    // Safe to call repeatedly. After close, the next getCatalog builds a new catalog.
    if (catalog == null ) return;
    catalog.closeDatabase();
    catalog = null;
  }

  @Override
  public void closeCursor(Cursor cursor) throws Exception
  {
  }

  @Override
  public ProviderContext getParent() throws Exception
  {
    return delegate;
  }

  public void runStatement(String statement, String cFileName, boolean truncate) throws Exception
  {
    // The statement is passed to exportTables as a one-element list, together with the target file
    // name and the truncate flag; the catalog connects on demand first.
    List<String> arguments = new ArrayList<String>();
    arguments.add(statement);
    getCatalog().exportTables( arguments, cFileName, truncate );
  }
}
