package GalsaVex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The procedure node of the provider chain: the scripts of AccessSystemTables. Each ".rsb" script
 * is a stored procedure whose rsb:info declares its inputs and outputs; each ".rsd" script is a
 * script table (sys_call, sys_sps, Sys_ProcedureParameters). EXEC runs a procedure's script; the
 * items it pushes are the result rows.
 */
public class ScriptProvider implements ProviderContext {

  /**
   * The Java operations the scripts name in op="...", by lower-case name. The OAuth operation is
   * AuthStep.
   */
  public static final Hashtable<String, Script> OPERATIONS = new Hashtable<String, Script>();

  static {
    OPERATIONS.put("expexportexecutor", ScriptProvider::exportTable);
    OPERATIONS.put("coreclearmetadatacache", ScriptProvider::clearMetadataCache);
    OPERATIONS.put("coreinstalllicense", scope -> {
      throw new AttributeException("coreInstallLicense", "The license cannot be installed: no license server is available.");
    });
    OPERATIONS.put("utiladofilebasedoperationcaller", ScriptProvider::fileBasedOperation);
    OPERATIONS.put("utiladocloudoauth", new AuthStep());
  }

  private final Database database;
  /** The parsed info of every script, by file name (upper case); built on first use. */
  private Hashtable<String, OperationInfo> infos;

  public ScriptProvider(Database database) {
    this.database = database;
  }

  private synchronized Hashtable<String, OperationInfo> infos() throws Exception {
    if (infos == null) {
      Hashtable<String, OperationInfo> all = new Hashtable<String, OperationInfo>();
      AccessSystemTables tables = AccessSystemTables.getAccessTables();
      for (String file : tables.getTableNames()) {
        all.put(file, load(file, tables.getScript(file)).getSchema().getInfo());
      }
      infos = all;
    }
    return infos;
  }

  private static ScriptLoader load(String file, String text) throws AttributeException {
    ScriptLoader loader = new ScriptLoader(file.toLowerCase());
    loader.load(null, file.toLowerCase(), text, null, null);
    return loader;
  }

  /** The file of the script titled name with the extension (".RSB" or ".RSD"), or null. */
  private String fileOf(String name, String extension) throws Exception {
    for (String file : infos().keySet()) {
      if (file.endsWith(extension) && infos.get(file).name.equalsIgnoreCase(name)) {
        return file;
      }
    }
    return null;
  }

  /** The procedures that are listed: not hidden, not internal, titles matching the pattern. */
  private List<OperationInfo> procedures(String pattern) throws Exception {
    List<OperationInfo> list = new ArrayList<OperationInfo>();
    for (String file : infos().keySet()) {
      OperationInfo info = infos.get(file);
      String glob = pattern == null ? "*" : pattern.replace('%', '*').replace('_', '?');
      if (file.endsWith(".RSB") && !info.hidden && !info.internal && Wildcard.matches(info.name, glob)) {
        list.add(info);
      }
    }
    return list;
  }

  /** Inputs (IN) then outputs (result columns), without the "*" wildcards. */
  private static ParameterInfo[] parameters(OperationInfo info) {
    List<ParameterInfo> list = new ArrayList<ParameterInfo>();
    for (int pass = 0; pass < 2; pass++) {
      for (OperationInfo.Param p : pass == 0 ? info.inputs : info.outputs) {
        if (!p.name.equals("*")) {
          list.add(new ParameterInfo(list.size() + 1, p.name, null, null, info.name, p.name,
              pass == 0 ? java.sql.DatabaseMetaData.procedureColumnIn : java.sql.DatabaseMetaData.procedureColumnResult,
              Types.VARCHAR, 2000, 2000, "VARCHAR", !p.required, p.required, String.class.getName(),
              p.description, p.defaultValue));
        }
      }
    }
    return list.toArray(new ParameterInfo[0]);
  }

  @Override
  public ProcedureInfo[] getProcedures(String qualifier, String owner, String procedurePattern) throws Exception {
    List<ProcedureInfo> list = new ArrayList<ProcedureInfo>();
    for (OperationInfo info : procedures(procedurePattern)) {
      list.add(new ProcedureInfo(info.name, parameters(info), info.description));
    }
    return list.toArray(new ProcedureInfo[0]);
  }

  @Override
  public ParameterInfo[] getProcedureParameters(String qualifier, String owner, String procedurePattern) throws Exception {
    List<ParameterInfo> list = new ArrayList<ParameterInfo>();
    for (OperationInfo info : procedures(procedurePattern)) {
      for (ParameterInfo p : parameters(info)) {
        list.add(p);
      }
    }
    return list.toArray(new ParameterInfo[0]);
  }

  /** Runs EXEC (a procedure) or a SELECT of a script table. */
  @Override
  public ExtendedResults execute(Cursor cursor, ParameterList args, int reuseThreshold) throws Exception {
    SqlStatement statement = cursor.getRequest().getCommand().getStatement();
    if (statement instanceof ExecStatement) {
      String name = ((ExecStatement) statement).getProcedureName();
      String file = fileOf(name, ".RSB");
      if (file == null) {
        throw DbErrors.create(new DbError(ErrorCategory.METADATA, "The procedure '" + name + "' does not exist."));
      }
      Item request = new Item();
      List<OperationInfo.Param> inputs = new ArrayList<OperationInfo.Param>();
      for (OperationInfo.Param p : infos.get(file).inputs) {
        if (!p.name.equals("*")) {
          inputs.add(p);
        }
      }
      int position = 0;
      for (ColumnRef item : statement.getItems()) {
        String input = item.getAlias();
        if (input == null) {
          input = position < inputs.size() ? inputs.get(position).name : null;
        } else if (input.startsWith("@")) {
          input = input.substring(1);
        }
        position++;
        // An argument past the inputs (an OUT marker) or an input set by name is not read here.
        Object value = input == null || args != null && args.find("@" + input) != null ? null
            : item.eval(new RowContext(null, args, null, new RowDefinition()));
        if (input != null && value != null) {
          request.setValue(input, value.toString());
        }
      }
      for (NamedParameter p : args == null ? new ParameterList() : args) {
        if (p.getName().startsWith("@") && p.getValue() != null) {
          request.setValue(p.getName().substring(1), p.getValue().toString());
        }
      }
      return run(file, request, false);
    }
    ExtendedResults table = statement instanceof SelectStatement && statement.getTableName() != null
        ? openTable(statement.getTableName().getName(), new Item()) : null;
    if (table == null) {
      throw DbErrors.create(new DbError(ErrorCategory.STMT, "The statement is not supported by provider"));
    }
    return table;
  }

  /** The rows of a script table (sys_call, sys_sps, Sys_ProcedureParameters), or null for other names. */
  public ExtendedResults openTable(String name, Item input) throws Exception {
    String file = fileOf(name, ".RSD");
    return file == null || infos.get(file).internal ? null : run(file, input, true);
  }

  /** The rows of a script table for the session of a chain node; null when name is not one. */
  public static ExtendedResults openTable(ProviderContext context, String name, Item input) throws Exception {
    Database db = context instanceof ContextWrapper ? ((ContextWrapper) context).getDatabase() : null;
    for (ProviderContext c = db == null ? context : db.getRootContext(); c != null; c = c.getParent()) {
      if (c instanceof ScriptProvider) {
        return ((ScriptProvider) c).openTable(name, input);
      }
    }
    return null;
  }

  /**
   * Runs a script with the request as its input; the items it pushes become the rows. A script
   * table also shows its inputs as columns, so the WHERE that gave them holds for its rows.
   */
  private ExtendedResults run(String file, Item request, boolean echoInputs) throws Exception {
    OperationInfo info = infos().get(file);
    final Vector<Item> rows = new Vector<Item>();
    try {
      for (Item row : runScript(file, request)) {
        rows.add(row);
      }
    } catch (AttributeException e) {
      throw DbErrors.create(new DbError(ErrorCategory.CORE, e.getMessage()));
    }
    List<String> names = new ArrayList<String>();
    for (OperationInfo.Param p : info.outputs) {
      if (!p.name.equals("*")) {
        names.add(p.name);
      }
    }
    for (Item row : echoInputs ? withRequest(rows, request) : rows) {
      for (Object n : row.getNames()) {
        String key = (String) n;
        boolean known = key.indexOf(':') >= 0;
        for (String name : names) {
          known |= name.equalsIgnoreCase(key);
        }
        if (!known) {
          names.add(row.getDisplayName(key));
        }
      }
    }
    ColumnInfo[] columns = new ColumnInfo[names.size()];
    for (int i = 0; i < columns.length; i++) {
      columns[i] = new ColumnInfo(i, null, null, info.name, "VARCHAR", names.get(i), names.get(i), Types.VARCHAR,
          0, 2000, 2000, 0, false, false, false, true, true, false, false, null, null, null);
    }
    RowBuffer results = new RowBuffer(columns, ValueConverter.DEFAULT_PROVIDER.get());
    for (Item row : rows) {
      Object[] values = new Object[columns.length];
      for (int i = 0; i < values.length; i++) {
        values[i] = row.getValue(names.get(i), false);
        if (values[i] == null && echoInputs) {
          values[i] = request.getValue(names.get(i), false);
        }
      }
      results.addRow(values);
    }
    return results;
  }

  private static List<Item> withRequest(List<Item> rows, Item request) {
    List<Item> all = new ArrayList<Item>(rows);
    all.add(request);
    return all;
  }

  /** Runs the script in a new script context; returns the items it pushed. */
  Vector<Item> runScript(String file, Item request) throws Exception {
    final Vector<Item> rows = new Vector<Item>();
    Environment environment = new Environment() {
      public ItemStore getItemStore() {
        return null;
      }

      public ItemFactory getItemFactory() {
        return null;
      }

      public Formatter getFormatter() {
        return null;
      }

      public String getDefaultPath() {
        return null;
      }
    };
    ExecContext context = new ExecContext(environment, (ctx, item) -> rows.add(Item.copy(item, false)), null, null, null, 8);
    context.setRequest(request);
    context.setObject("connection", database);
    context.setObject("provider", this);
    for (String op : OPERATIONS.keySet()) {
      context.registerHandler(new NamedHandler(op, OPERATIONS.get(op)));
    }
    load(file, AccessSystemTables.getAccessTables().getScript(file)).getSchema().execute(context);
    return rows;
  }

  // ---- the operations ----

  /** expExportExecutor: copies TableName into the Access file DatabaseName (a new one if CreateNew). */
  static void exportTable(PathItem scope) throws AttributeException {
    Database db = (Database) scope.getObject("connection");
    String file = scope.getInput("DatabaseName");
    if (NameUtil.isBlank(file)) {
      throw new AttributeException("expExportExecutor", "The DatabaseName input is required.");
    }
    try {
      ProviderContext c = db.getRootContext();
      while (!(c instanceof AccessProxyConnection)) {
        c = c.getParent();
      }
      ((AccessProxyConnection) c).runStatement(scope.getInput("TableName"), file,
          StringUtil.toBoolean(scope.getInput("CreateNew"), false));
    } catch (AttributeException e) {
      throw e;
    } catch (Exception e) {
      throw new AttributeException("expExportExecutor", e.getMessage(), e);
    }
    scope.setOutput("Status", "Success");
    scope.complete();
  }

  /** coreClearMetadataCache: drops the procedure metadata read from the scripts. */
  static void clearMetadataCache(PathItem scope) throws AttributeException {
    ScriptProvider provider = (ScriptProvider) scope.getObject("provider");
    synchronized (provider) {
      provider.infos = null;
    }
  }

  /**
   * utiladoFileBasedOperationCaller: the script tables. ListProcedures gives one row per listed
   * procedure, ListProcedureParams one per parameter; CallProcedure runs the procedure named by
   * the ProcedureName input with the other inputs.
   */
  static void fileBasedOperation(PathItem scope) throws AttributeException {
    ScriptProvider provider = (ScriptProvider) scope.getObject("provider");
    String operation = scope.getInput("operationName");
    try {
      if ("ListProcedures".equalsIgnoreCase(operation)) {
        for (OperationInfo info : provider.procedures(null)) {
          scope.setOutput("ProcedureName", info.name);
          scope.setOutput("Description", info.description);
          scope.complete();
        }
      } else if ("ListProcedureParams".equalsIgnoreCase(operation)) {
        for (OperationInfo info : provider.procedures(null)) {
          for (ParameterInfo p : parameters(info)) {
            scope.setOutput("ProcedureName", info.name);
            scope.setOutput("ParameterName", p.getName());
            scope.setOutput("Direction", p.getDirection() == java.sql.DatabaseMetaData.procedureColumnIn ? "IN" : "OUT");
            scope.setOutput("Ordinal", String.valueOf(p.getOrdinal()));
            scope.setOutput("Description", p.getDescription());
            scope.setOutput("DefaultValue", p.getDefaultValue());
            scope.setOutput("IsRequired", String.valueOf(p.isRequired()));
            scope.complete();
          }
        }
      } else if ("CallProcedure".equalsIgnoreCase(operation)) {
        Item input = ((FunctionScope) scope).getScriptContext().getRequest();
        String name = input.getValue("ProcedureName", false);
        if (name == null) {
          throw new AttributeException("sys_call", "The ProcedureName input is required.");
        }
        String file = provider.fileOf(name, ".RSB");
        if (file == null) {
          throw new AttributeException("sys_call", "The procedure '" + name + "' does not exist.");
        }
        for (Item row : provider.runScript(file, input)) {
          scope.getResult().merge(row);
          scope.complete();
        }
      } else {
        throw new AttributeException("utiladoFileBasedOperationCaller", "Unknown operation '" + operation + "'.");
      }
    } catch (AttributeException e) {
      throw e;
    } catch (Exception e) {
      throw new AttributeException("utiladoFileBasedOperationCaller", e.getMessage(), e);
    }
  }

  // ---- the rest of the chain node: no tables of its own ----

  @Override
  public boolean isReadOnly() {
    return true;
  }

  @Override
  public void setAutoCommit(boolean autoCommit) {
  }

  @Override
  public void beginTransaction() {
  }

  @Override
  public void commitTransaction() {
  }

  @Override
  public void rollbackTransaction() {
  }

  @Override
  public void setTimeout(int timeout) {
  }

  @Override
  public void flush() {
  }

  @Override
  public CatalogInfo[] getCatalogs() {
    return new CatalogInfo[0];
  }

  @Override
  public SchemaInfo[] getSchemas(String catalog) {
    return new SchemaInfo[0];
  }

  @Override
  public TableInfo[] getTables(String qualifier, String owner, String name, String[] types) {
    return new TableInfo[0];
  }

  @Override
  public ColumnInfo[] getColumns(String qualifier, String owner, String tablePattern, String columnPattern) {
    return new ColumnInfo[0];
  }

  @Override
  public KeyInfo[] getPrimaryKeys(String qualifier, String owner, String tablePattern) {
    return new KeyInfo[0];
  }

  @Override
  public IndexColumnInfo[] getForeignKeys(String qualifier, String owner, String tablePattern, int foreign) {
    return new IndexColumnInfo[0];
  }

  @Override
  public IndexInfo[] getIndexes(String qualifier, String owner, String tablePattern) {
    return new IndexInfo[0];
  }

  @Override
  public ProcedureInfo[] getFunctions(String qualifier, String owner, String procedurePattern) {
    return new ProcedureInfo[0];
  }

  @Override
  public ParameterInfo[] getFunctionParameters(String qualifier, String owner, String procedurePattern) {
    return new ParameterInfo[0];
  }

  @Override
  public CursorInfo getCursorInfo(Cursor cursor) {
    return null;
  }

  @Override
  public Cursor openCursor(ExecuteRequest request) {
    return new ExecutionPlan(database, request);
  }

  @Override
  public void initialize() {
  }

  @Override
  public void ensureOpen() {
  }

  @Override
  public void close() {
  }

  @Override
  public void closeCursor(Cursor cursor) {
  }

  @Override
  public ProviderContext getParent() {
    return null;
  }
}
