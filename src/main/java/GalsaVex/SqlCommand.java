package GalsaVex;

/** A statement as text and as parsed by the SQL engine. */
public class SqlCommand {
  private String text;
  private SqlStatement statement;
  private StatementKind type;
  private Normalizer normalizer;
  /** The syntax error found by parse(sql, listener); null when the text parsed. */
  public Exception error;

  public SqlCommand(SqlStatement statement) {
    this.statement = statement;
    this.type = typeOf(statement);
  }

  /** A command whose text is passed on unparsed (statement stays null). */
  public SqlCommand(String text, SqlStatement statement, StatementKind type) {
    this.text = text;
    this.statement = statement;
    this.type = type;
  }

  /** Parses sql; a syntax error is thrown as an SQLException that says what and where. */
  public static SqlCommand parse(String sql) throws Exception {
    SqlCommand cmd = new SqlCommand(ExpressionUtil.parseStatement(new SqlTokenizer(sql)));
    cmd.text = sql;
    return cmd;
  }

  /** Parses sql; a syntax error is given to the listener and kept in error instead of thrown. */
  public static SqlCommand parse(String sql, ParserErrorListener listener) {
    try {
      return parse(sql);
    } catch (Exception e) {
      if (listener != null) listener.onError(e);
      SqlCommand cmd = new SqlCommand(sql, null, StatementKind.UNKNOWN);
      cmd.error = e;
      return cmd;
    }
  }

  /** Binds the command to the session's naming options. */
  public static void bind(SqlCommand command, Database database, Normalizer normalizer) throws Exception {
    if (command.error != null) throw command.error;
    command.normalizer = normalizer;
  }

  static StatementKind typeOf(SqlStatement s) {
    if (s instanceof SelectStatement) return StatementKind.SELECT;
    if (s instanceof InsertStatement) return StatementKind.INSERT;
    if (s instanceof UpdateStatement) return StatementKind.UPDATE;
    if (s instanceof DeleteStatement) return StatementKind.DELETE;
    if (s instanceof ExecStatement) return StatementKind.EXECUTE;
    if (s instanceof CreateTableStatement) return StatementKind.CREATE_TABLE;
    if (s instanceof AlterTableStatement) return StatementKind.ALTER_TABLE;
    if (s instanceof DropTableStatement) return StatementKind.DROP_TABLE;
    if (s instanceof TransactionStatement) return StatementKind.TRANSACTION;
    return StatementKind.UNKNOWN;
  }

  public SqlStatement getStatement() {
    return statement;
  }

  public SelectStatement getSelect() {
    return statement instanceof SelectStatement ? (SelectStatement) statement : null;
  }

  public Filter getQuery() {
    return statement instanceof Filter ? (Filter) statement : null;
  }

  public StatementKind getType() {
    return type;
  }

  public TableName getTableName() {
    return statement == null ? null : statement.getTableName();
  }

  public Normalizer getNormalizer() {
    return normalizer;
  }

  /** The statement text: as given, else as the formatter writes the statement. */
  public String getText() {
    if (text == null && statement != null) text = SqlFormatter.instance().format(statement);
    return text;
  }

  @Override
  public String toString() {
    return getText();
  }

  /** The statement as CREATE LOCAL VIEW, else null (UserViewsMetadata). */
  public CreateViewStatement getCreateView() {
    return getStatement() instanceof CreateViewStatement ? (CreateViewStatement) getStatement() : null;
  }

  public AlterViewStatement getAlterView() {
    return getStatement() instanceof AlterViewStatement ? (AlterViewStatement) getStatement() : null;
  }

  public DropViewStatement getDropView() {
    return getStatement() instanceof DropViewStatement ? (DropViewStatement) getStatement() : null;
  }
}
