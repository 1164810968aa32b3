package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/** The Access SQL parser (statements, table references, expressions) and helpers over parsed trees. */
public final class ExpressionUtil {

  private ExpressionUtil() {
  }

  /** True for a parameter marker (?, @name, :name), which AccessProxyConnection resolves by its prefix. */
  public static boolean isLiteral(Expression e) {
    return e instanceof PlaceholderExpression && ((PlaceholderExpression) e).hasPrefix();
  }

  public static boolean isStringConstant(Expression e) {
    ValueNode v = e instanceof ColumnRef && !(e instanceof SelectItem) ? null : e.getValueNode();
    return !isLiteral(e) && v != null && v.getValueType() == LiteralType.STRING;
  }

  /** Every node of type c in the tree under e (e included), depth first. */
  public static List<Expression> findAll(Expression e, Class<?> c) {
    List<Expression> found = new ArrayList<Expression>();
    collect(e, c, found);
    return found;
  }

  /** Every node of type c in the statement. */
  public static List<Expression> findAll(SqlStatement s, Class<?> c) {
    List<Expression> found = new ArrayList<Expression>(), top = new ArrayList<Expression>();
    s.getExpressions(top);
    for (Expression e : top) collect(e, c, found);
    return found;
  }

  /** Adds to found every column-like node of root the matcher takes (0). */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public static void findAll(SqlStatement root, NodeList found, NodeMatcher matcher) {
    for (Expression e : findAll(root, ColumnRef.class)) {
      if (matcher.matches(e) == 0) found.add(e);
    }
  }

  /** True for the name of a function that passes its text argument through unchanged. */
  public static boolean isPassThrough(String name) {
    return false;
  }

  private static void collect(Expression e, Class<?> c, List<Expression> found) {
    if (e == null) return;
    if (c.isInstance(e)) found.add(e);
    List<Expression> children = new ArrayList<Expression>();
    e.getChildren(children);
    for (Expression child : children) collect(child, c, found);
    if (e instanceof DerivedTable) {
      for (Expression inner : findAll(((DerivedTable) e).getQuery(), c)) found.add(inner);
    }
  }

  // ---- statements ----

  /** The rewrite rule for CURDATE() calls, applied where calls are parsed. */
  private static final CurrentDateFunction CURDATE = new CurrentDateFunction();

  static SqlStatement parseStatement(SqlTokenizer p) throws Exception {
    if (p.isEmpty()) throw p.createError("Empty statement");
    if (p.peekToken().is("PARAMETERS")) {
      while (!p.peekToken().isEnd() && !p.nextToken().is(";")) {
      }
    }
    NodeList<ViewDefinition> views = null;
    if (p.accept("WITH")) {
      views = new NodeList<ViewDefinition>();
      do {
        Token v = p.nextToken();
        if (!v.isName()) throw p.createError("Expected a view name after WITH but found '" + v + "'", v);
        p.expect("AS");
        p.expect("(");
        views.add(new ViewDefinition(v.text, parseSelect(p, null)));
        p.expect(")");
      } while (p.accept(","));
      if (!p.peekToken().is("SELECT")) throw p.createError("Expected SELECT after the WITH views but found '" + p.peekToken() + "'");
    }
    SqlStatement s;
    Token t = p.peekToken();
    if (t.is("SELECT")) s = parseSelect(p, null);
    else if (t.is("(") && p.peekToken(1).is("SELECT")) {
      p.nextToken();
      s = parseSelect(p, null);
      p.expect(")");
    } else if (t.is("INSERT")) s = parseInsert(p);
    else if (t.is("UPDATE")) s = parseUpdate(p);
    else if (t.is("DELETE")) s = parseDelete(p);
    else if (t.is("CREATE")) s = parseCreate(p);
    else if (t.is("ALTER")) s = parseAlter(p);
    else if (t.is("DROP")) {
      p.nextToken();
      p.expect("TABLE");
      s = new DropTableStatement(null, parseTableName(p));
    } else if (t.is("EXEC") || t.is("EXECUTE") || t.is("CALL") || t.is("{")) s = parseExec(p);
    else if (t.is("BEGIN") || t.is("COMMIT") || t.is("ROLLBACK")) {
      p.nextToken();
      if (!p.accept("TRANSACTION") && !p.accept("TRANS")) p.accept("WORK");
      s = new TransactionStatement(null, t.is("BEGIN") ? TransactionStatement.BEGIN
          : t.is("COMMIT") ? TransactionStatement.COMMIT : TransactionStatement.ROLLBACK);
    } else {
      throw p.createError("Unknown statement '" + t + "'; expected SELECT, INSERT, UPDATE, DELETE, CREATE, ALTER, DROP or EXEC");
    }
    p.accept(";");
    if (!p.peekToken().isEnd()) throw p.createError("Unexpected '" + p.peekToken() + "' after the end of the statement");
    s.setWithViews(views);
    return s;
  }

  static SelectStatement parseSelect(SqlTokenizer p, ColumnType ctx) throws Exception {
    p.expect("SELECT");
    SelectStatement s = new SelectStatement(ctx);
    boolean distinctRow = false;
    if (p.accept("DISTINCT")) s.setDistinct(true);
    else if (p.accept("DISTINCTROW")) distinctRow = true;
    else p.accept("ALL");
    if (p.accept("TOP")) {
      Token n = p.nextToken();
      if (n.type != Token.NUMBER) throw p.createError("Expected a number after TOP but found '" + n + "'");
      s.setTop(new PlaceholderExpression(LiteralType.NUMBER, n.text), p.accept("PERCENT"));
    }
    NodeList<ColumnRef> items = new NodeList<ColumnRef>();
    do {
      items.add(parseSelectItem(p, s));
    } while (p.accept(","));
    s.setItems(items);
    if (p.accept("INTO")) throw p.createError("SELECT ... INTO is not supported");
    if (p.accept("FROM")) s.setFrom(parseTableReference(ctx, s, p));
    if (p.accept("WHERE")) s.setWhere(parseExpression(p, s));
    if (p.accept("GROUP")) {
      p.expect("BY");
      do {
        s.getGroupBy().add(parseExpression(p, s));
      } while (p.accept(","));
    }
    if (p.accept("HAVING")) s.setHaving(parseExpression(p, s));
    if (p.accept("ORDER")) {
      p.expect("BY");
      do {
        Expression e = parseExpression(p, s);
        boolean desc = p.accept("DESC");
        if (!desc) p.accept("ASC");
        s.getOrderBy().add(new OrderItem(e, desc));
      } while (p.accept(","));
    }
    if (p.peekToken().is("UNION")) throw p.createError("UNION is not supported");
    // DISTINCTROW travels as the value node of an otherwise empty WHERE (see SelectStatement).
    if (distinctRow && s.getWhere() == null) s.setWhere(new PlaceholderExpression(LiteralType.STRING, "DISTINCTROW"));
    return s;
  }

  private static ColumnRef parseSelectItem(SqlTokenizer p, SqlStatement s) throws Exception {
    if (p.accept("*")) return new StarExpression(null);
    if (p.peekToken().isName() && p.peekToken(1).is(".") && p.peekToken(2).is("*")) {
      TableName t = new TableName(null, null, p.nextToken().text, null);
      p.nextToken();
      p.nextToken();
      return new StarExpression(t);
    }
    Expression e = parseExpression(p, s);
    String alias = null;
    if (p.accept("AS")) {
      Token a = p.nextToken();
      if (!a.isName() && a.type != Token.STRING) throw p.createError("Expected an alias after AS but found '" + a + "'");
      alias = a.text;
    } else if (p.peekToken().type == Token.QUOTED || (p.peekToken().type == Token.WORD && !isKeyword(p.peekToken()))) {
      alias = p.nextToken().text;
    }
    if (e instanceof ColumnRef && !(e instanceof SelectItem)) {
      if (alias != null) ((ColumnRef) e).setAlias(alias);
      return (ColumnRef) e;
    }
    return new SelectItem(e, alias);
  }

  private static final String KEYWORDS = ",FROM,WHERE,GROUP,HAVING,ORDER,UNION,INTO,ON,INNER,LEFT,RIGHT,FULL,OUTER,"
      + "JOIN,CROSS,AS,AND,OR,NOT,XOR,EQV,IMP,MOD,LIKE,IN,IS,BETWEEN,ASC,DESC,SET,VALUES,SELECT,WHEN,THEN,ELSE,END,";

  private static boolean isKeyword(Token t) {
    return t.type == Token.WORD && KEYWORDS.contains("," + t.text.toUpperCase() + ",");
  }

  /** FROM list: table references joined by JOINs or commas; the result is the first table, the rest chained by getJoin. */
  public static TableName parseTableReference(ColumnType ctx, SqlStatement s, SqlTokenizer p) throws Exception {
    TableName first = parseJoinedTables(p, s);
    TableName last = lastOf(first);
    while (p.accept(",")) {
      TableName next = parseJoinedTables(p, s);
      last.setJoin(new JoinClause(JoinType.CROSS, next, null));
      last = lastOf(next);
    }
    return first;
  }

  private static TableName lastOf(TableName t) {
    while (t.getJoin() != null) t = t.getJoin().getTable();
    return t;
  }

  private static TableName parseJoinedTables(SqlTokenizer p, SqlStatement s) throws Exception {
    TableName first = parseTablePrimary(p, s);
    TableName last = lastOf(first);
    while (true) {
      JoinType type;
      if (p.accept("INNER")) type = JoinType.INNER;
      else if (p.accept("LEFT")) type = JoinType.LEFT;
      else if (p.accept("RIGHT")) type = JoinType.RIGHT;
      else if (p.accept("FULL")) type = JoinType.FULL;
      else if (p.accept("CROSS")) type = JoinType.CROSS;
      else if (p.peekToken().is("JOIN")) type = JoinType.INNER;
      else break;
      if (type == JoinType.LEFT || type == JoinType.RIGHT || type == JoinType.FULL) p.accept("OUTER");
      p.expect("JOIN");
      TableName right = parseTablePrimary(p, s);
      JoinCondition on = null;
      if (type != JoinType.CROSS) {
        p.expect("ON");
        Expression c = parseExpression(p, s);
        on = c instanceof JoinCondition ? (JoinCondition) c
            : new Comparison(c, ComparisonOperator.NOT_EQUAL, new PlaceholderExpression(LiteralType.NUMBER, "0"));
      }
      last.setJoin(new JoinClause(type, right, on));
      last = lastOf(right);
    }
    return first;
  }

  private static TableName parseTablePrimary(SqlTokenizer p, SqlStatement s) throws Exception {
    if (p.peekToken().is("(")) {
      p.nextToken();
      if (p.peekToken().is("SELECT")) {
        SelectStatement q = parseSelect(p, null);
        p.expect(")");
        p.accept("AS");
        Token a = p.nextToken();
        if (!a.isName()) throw p.createError("Expected an alias for the subquery but found '" + a + "'");
        return TableName.builder(null, null, a.text).withAlias(a.text).withSource(q).build();
      }
      TableName t = parseJoinedTables(p, s);
      p.expect(")");
      return t;
    }
    TableName t = parseTableName(p);
    if (p.accept("AS") || (p.peekToken().isName() && !isKeyword(p.peekToken()))) {
      Token a = p.nextToken();
      if (!a.isName()) throw p.createError("Expected an alias but found '" + a + "'");
      t = TableName.copy(t).withAlias(a.text).build();
    }
    return t;
  }

  /** [catalog.][schema.]name */
  static TableName parseTableName(SqlTokenizer p) throws Exception {
    List<String> parts = new ArrayList<String>();
    do {
      Token t = p.nextToken();
      if (!t.isName()) throw p.createError("Expected a table name but found '" + t + "'");
      parts.add(t.text);
    } while (p.peekToken().is(".") && p.nextToken() != null);
    int n = parts.size();
    return new TableName(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1), null);
  }

  /** name, name, ... */
  public static NodeList<ColumnRef> parseColumnList(SqlTokenizer p, SqlStatement s) throws Exception {
    NodeList<ColumnRef> list = new NodeList<ColumnRef>();
    do {
      Token t = p.nextToken();
      if (!t.isName()) throw p.createError("Expected a column name but found '" + t + "'");
      list.add(new ColumnName(null, t.text));
    } while (p.accept(","));
    return list;
  }

  private static InsertStatement parseInsert(SqlTokenizer p) throws Exception {
    p.expect("INSERT");
    p.expect("INTO");
    InsertStatement s = new InsertStatement(null, parseTableName(p));
    if (p.peekToken().is("(") && !p.peekToken(1).is("SELECT")) {
      p.nextToken();
      s.getColumns().addAll(parseColumnList(p, s));
      p.expect(")");
    }
    if (p.accept("VALUES")) {
      p.expect("(");
      int i = 0;
      do {
        Expression v = parseExpression(p, s);
        String column = i < s.getColumns().size() ? s.getColumns().get(i).getName() : null;
        s.getItems().add(new SelectItem(v, column));
        i++;
      } while (p.accept(","));
      p.expect(")");
      if (!s.getColumns().isEmpty() && s.getColumns().size() != s.getItems().size()) {
        throw p.createError("INSERT has " + s.getColumns().size() + " columns but " + s.getItems().size() + " values");
      }
    } else {
      boolean paren = p.accept("(");
      if (!p.peekToken().is("SELECT")) throw p.createError("Expected VALUES or SELECT but found '" + p.peekToken() + "'");
      s.setQuery(parseSelect(p, null));
      if (paren) p.expect(")");
    }
    return s;
  }

  private static UpdateStatement parseUpdate(SqlTokenizer p) throws Exception {
    p.expect("UPDATE");
    UpdateStatement s = new UpdateStatement(null, parseTableName(p));
    // UPDATE t SELECT ... FROM source: the source rows update the rows with the same primary key.
    if (p.peekToken().is("SELECT")) {
      s.setQuery(parseSelect(p, null));
      return s;
    }
    p.expect("SET");
    do {
      Token t = p.nextToken();
      if (t.isName() && p.peekToken().is(".")) {
        p.nextToken();
        t = p.nextToken();
      }
      if (!t.isName()) throw p.createError("Expected a column name in SET but found '" + t + "'");
      p.expect("=");
      s.getItems().add(new SelectItem(parseExpression(p, s), t.text));
    } while (p.accept(","));
    if (p.accept("WHERE")) s.setWhere(parseExpression(p, s));
    return s;
  }

  private static DeleteStatement parseDelete(SqlTokenizer p) throws Exception {
    p.expect("DELETE");
    if (!p.accept("*") && p.peekToken().isName() && p.peekToken(1).is(".") && p.peekToken(2).is("*")) {
      p.nextToken();
      p.nextToken();
      p.nextToken();
    }
    p.expect("FROM");
    DeleteStatement s = new DeleteStatement(null, parseTableName(p));
    // DELETE FROM t SELECT ... FROM source: deletes the rows with the primary key of a source row.
    if (p.peekToken().is("SELECT")) s.setQuery(parseSelect(p, null));
    else if (p.accept("WHERE")) s.setWhere(parseExpression(p, s));
    return s;
  }

  private static SqlStatement parseCreate(SqlTokenizer p) throws Exception {
    p.expect("CREATE");
    p.expect("TABLE");
    CreateTableStatement s = new CreateTableStatement(null, parseTableName(p));
    p.expect("(");
    do {
      if (p.peekToken().is("CONSTRAINT") || p.peekToken().is("PRIMARY") || p.peekToken().is("UNIQUE")) {
        if (p.accept("CONSTRAINT")) p.nextToken();
        boolean pk = p.accept("PRIMARY");
        if (pk) p.expect("KEY");
        else p.expect("UNIQUE");
        p.expect("(");
        for (ColumnRef c : parseColumnList(p, s)) {
          for (ColumnDefinition d : s.getColumns()) {
            if (d.name.equalsIgnoreCase(c.getName())) {
              d.primaryKey |= pk;
              d.unique |= !pk;
            }
          }
        }
        p.expect(")");
      } else {
        s.getColumns().add(parseColumnDefinition(p, s));
      }
    } while (p.accept(","));
    p.expect(")");
    return s;
  }

  private static SqlStatement parseAlter(SqlTokenizer p) throws Exception {
    p.expect("ALTER");
    p.expect("TABLE");
    TableName t = parseTableName(p);
    NodeList<ColumnDefinition> columns = new NodeList<ColumnDefinition>();
    AlterKind kind;
    if (p.accept("ADD")) kind = AlterKind.ADD_COLUMN;
    else if (p.accept("DROP")) kind = AlterKind.DROP_COLUMN;
    else if (p.accept("ALTER")) kind = AlterKind.ALTER_COLUMN;
    else throw p.createError("Expected ADD, DROP or ALTER but found '" + p.peekToken() + "'");
    p.accept("COLUMN");
    do {
      if (kind == AlterKind.DROP_COLUMN) {
        Token c = p.nextToken();
        if (!c.isName()) throw p.createError("Expected a column name but found '" + c + "'");
        columns.add(new ColumnDefinition(c.text, null));
      } else {
        columns.add(parseColumnDefinition(p, null));
      }
    } while (p.accept(","));
    return new AlterTableStatement(null, t, new AlterAction(kind, columns));
  }

  /** Access SQL type names and the provider's name for each (AccessProxyConnection.parseDataType). */
  private static final java.util.Map<String, String> TYPE_SYNONYMS = new java.util.HashMap<String, String>();
  static {
    String[][] names = {
        {"TEXT", "CHAR", "VARCHAR", "CHARACTER", "STRING", "NCHAR", "NVARCHAR", "ALPHANUMERIC"},
        {"MEMO", "LONGTEXT", "LONGCHAR", "NOTE", "NTEXT"}, {"BYTE", "TINYINT", "INTEGER1"},
        {"INT", "SHORT", "SMALLINT", "INTEGER2"}, {"LONG", "INTEGER", "INTEGER4"},
        {"FLOAT", "SINGLE", "REAL", "FLOAT4", "IEEESINGLE"}, {"DOUBLE", "FLOAT8", "IEEEDOUBLE", "NUMBER"},
        {"MONEY", "CURRENCY"}, {"DATETIME", "DATE", "TIME", "TIMESTAMP"},
        {"BOOL", "BIT", "YESNO", "LOGICAL", "LOGICAL1", "BOOLEAN"}, {"GUID", "UNIQUEIDENTIFIER"},
        {"NUMERIC", "DECIMAL", "DEC"}, {"BINARY", "VARBINARY"}};
    for (String[] group : names) {
      for (int i = 1; i < group.length; i++) TYPE_SYNONYMS.put(group[i], group[0]);
    }
  }

  private static ColumnDefinition parseColumnDefinition(SqlTokenizer p, SqlStatement s) throws Exception {
    Token n = p.nextToken();
    if (!n.isName()) throw p.createError("Expected a column name but found '" + n + "'");
    Token t = p.nextToken();
    if (!t.isName()) throw p.createError("Expected a data type for column '" + n.text + "' but found '" + t + "'");
    ColumnDefinition d = new ColumnDefinition(n.text, t.text);
    if (t.is("COUNTER") || t.is("AUTOINCREMENT")) {
      d.typeName = "LONG";
      d.extra = "AUTOINCREMENT";
    } else {
      d.typeName = TYPE_SYNONYMS.getOrDefault(t.text.toUpperCase(), t.text);
    }
    if (p.accept("(")) {
      d.size = p.nextToken().text;
      if (p.accept(",")) d.scale = p.nextToken().text;
      p.expect(")");
    }
    while (true) {
      if (p.accept("NOT")) {
        p.expect("NULL");
        d.nullable = false;
      } else if (p.accept("NULL")) {
        d.nullable = true;
      } else if (p.accept("PRIMARY")) {
        p.expect("KEY");
        d.primaryKey = true;
        d.nullable = false;
      } else if (p.accept("UNIQUE")) {
        d.unique = true;
      } else if (p.accept("AUTOINCREMENT") || p.accept("IDENTITY")) {
        d.extra = "AUTOINCREMENT";
      } else if (p.accept("DEFAULT")) {
        Token v = p.peekToken();
        Expression e = parseUnary(p, s);
        d.defaultValue = v.type == Token.STRING ? v.text : SqlFormatter.instance().format(e);
        d.value = e;
      } else if (p.accept("CONSTRAINT")) {
        p.nextToken();
      } else {
        break;
      }
    }
    return d;
  }

  private static ExecStatement parseExec(SqlTokenizer p) throws Exception {
    boolean brace = p.accept("{");
    ExecStatement s;
    if (brace && p.peekToken().type == Token.PARAMETER && p.peekToken(1).is("=")) {
      p.nextToken();
      p.nextToken();
    }
    if (!p.accept("EXEC") && !p.accept("EXECUTE")) p.expect("CALL");
    TableName name = parseTableName(p);
    s = new ExecStatement(null, name.getName());
    boolean paren = p.accept("(");
    if (!p.peekToken().isEnd() && !p.peekToken().is(")") && !p.peekToken().is("}") && !p.peekToken().is(";")) {
      do {
        String parameter = null;
        if (p.peekToken().type == Token.PARAMETER && p.peekToken(1).is("=") && !p.peekToken().text.startsWith("?")) {
          parameter = p.nextToken().text;
          p.nextToken();
        }
        s.getItems().add(new SelectItem(parseExpression(p, s), parameter));
      } while (p.accept(","));
    }
    if (paren) p.expect(")");
    if (brace) p.expect("}");
    return s;
  }

  // ---- expressions ----

  public static Expression parseExpression(SqlTokenizer p, SqlStatement s) throws Exception {
    Expression e = parseXor(p, s);
    while (p.peekToken().is("EQV") || p.peekToken().is("IMP")) {
      String op = p.nextToken().text.toUpperCase();
      e = new BinaryExpression(e, op, parseXor(p, s));
    }
    return e;
  }

  private static Expression parseXor(SqlTokenizer p, SqlStatement s) throws Exception {
    Expression e = parseOr(p, s);
    while (p.accept("XOR")) e = new BinaryExpression(e, "XOR", parseOr(p, s));
    return e;
  }

  private static Expression parseOr(SqlTokenizer p, SqlStatement s) throws Exception {
    Expression e = parseAnd(p, s);
    while (p.accept("OR")) e = new LogicalExpression(e, LogicalOperator.Or, condition(parseAnd(p, s)));
    return e;
  }

  private static Expression parseAnd(SqlTokenizer p, SqlStatement s) throws Exception {
    Expression e = parseNot(p, s);
    while (p.accept("AND")) e = new LogicalExpression(e, LogicalOperator.And, condition(parseNot(p, s)));
    return e;
  }

  private static JoinCondition condition(Expression e) {
    return e instanceof JoinCondition ? (JoinCondition) e
        : new Comparison(e, ComparisonOperator.NOT_EQUAL, new PlaceholderExpression(LiteralType.NUMBER, "0"));
  }

  private static Expression parseNot(SqlTokenizer p, SqlStatement s) throws Exception {
    if (p.accept("NOT")) return new UnaryExpression("NOT", parseNot(p, s));
    return parseComparison(p, s);
  }

  private static Expression parseComparison(SqlTokenizer p, SqlStatement s) throws Exception {
    Expression e = parseConcat(p, s);
    while (true) {
      Token t = p.peekToken();
      ComparisonOperator op = null;
      if (t.is("=")) op = ComparisonOperator.EQUAL;
      else if (t.is("<>") || t.is("!=")) op = ComparisonOperator.NOT_EQUAL;
      else if (t.is("<")) op = ComparisonOperator.LESS;
      else if (t.is(">")) op = ComparisonOperator.GREATER;
      else if (t.is("<=")) op = ComparisonOperator.LESS_EQUAL;
      else if (t.is(">=")) op = ComparisonOperator.GREATER_EQUAL;
      if (op != null) {
        p.nextToken();
        Expression right = parseConcat(p, s);
        e = e instanceof ColumnName ? new SimpleJoinCondition((ColumnName) e, op, right) : new Comparison(e, op, right);
        continue;
      }
      boolean not = t.is("NOT") && (p.peekToken(1).is("LIKE") || p.peekToken(1).is("IN") || p.peekToken(1).is("BETWEEN"));
      if (not) p.nextToken();
      if (p.accept("LIKE")) {
        e = new Comparison(e, not ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, parseConcat(p, s));
      } else if (p.accept("IN")) {
        p.expect("(");
        Expression list;
        if (p.peekToken().is("SELECT")) {
          list = new DerivedTable(parseSelect(p, null));
        } else {
          List<Expression> items = new ArrayList<Expression>();
          do {
            items.add(parseExpression(p, s));
          } while (p.accept(","));
          list = new ExpressionList(items.toArray(new Expression[0]));
        }
        p.expect(")");
        e = new Comparison(e, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, list);
      } else if (p.accept("BETWEEN")) {
        Expression lo = parseConcat(p, s);
        p.expect("AND");
        Expression hi = parseConcat(p, s);
        e = new Comparison(e, not ? ComparisonOperator.NOT_BETWEEN : ComparisonOperator.BETWEEN,
            new ExpressionList(new Expression[] { lo, hi }));
      } else if (p.accept("IS")) {
        boolean isNot = p.accept("NOT");
        p.expect("NULL");
        e = new Comparison(e, isNot ? ComparisonOperator.IS_NOT : ComparisonOperator.IS, null);
      } else {
        return e;
      }
    }
  }

  private static Expression parseConcat(SqlTokenizer p, SqlStatement s) throws Exception {
    Expression e = parseAdditive(p, s);
    while (p.accept("&")) e = new BinaryExpression(e, "&", parseAdditive(p, s));
    return e;
  }

  private static Expression parseAdditive(SqlTokenizer p, SqlStatement s) throws Exception {
    Expression e = parseMod(p, s);
    while (p.peekToken().is("+") || p.peekToken().is("-")) {
      String op = p.nextToken().text;
      e = new BinaryExpression(e, op, parseMod(p, s));
    }
    return e;
  }

  private static Expression parseMod(SqlTokenizer p, SqlStatement s) throws Exception {
    Expression e = parseIntDivide(p, s);
    while (p.accept("MOD")) e = new BinaryExpression(e, "Mod", parseIntDivide(p, s));
    return e;
  }

  private static Expression parseIntDivide(SqlTokenizer p, SqlStatement s) throws Exception {
    Expression e = parseMultiplicative(p, s);
    while (p.accept("\\")) e = new BinaryExpression(e, "\\", parseMultiplicative(p, s));
    return e;
  }

  private static Expression parseMultiplicative(SqlTokenizer p, SqlStatement s) throws Exception {
    Expression e = parseUnary(p, s);
    while (p.peekToken().is("*") || p.peekToken().is("/")) {
      String op = p.nextToken().text;
      e = new BinaryExpression(e, op, parseUnary(p, s));
    }
    return e;
  }

  private static Expression parseUnary(SqlTokenizer p, SqlStatement s) throws Exception {
    if (p.peekToken().is("-") || p.peekToken().is("+")) {
      String op = p.nextToken().text;
      Expression operand = parseUnary(p, s);
      ValueNode v = operand.getValueNode();
      if (op.equals("-") && operand instanceof PlaceholderExpression && !isLiteral(operand) && v != null
          && v.getValueType() == LiteralType.NUMBER) {
        return new PlaceholderExpression(LiteralType.NUMBER, "-" + v.getString(""));
      }
      return op.equals("-") ? new UnaryExpression("-", operand) : operand;
    }
    return parsePower(p, s);
  }

  private static Expression parsePower(SqlTokenizer p, SqlStatement s) throws Exception {
    Expression e = parsePrimary(p, s);
    while (p.accept("^")) e = new BinaryExpression(e, "^", parsePrimary(p, s));
    return e;
  }

  private static Expression parsePrimary(SqlTokenizer p, SqlStatement s) throws Exception {
    Token t = p.nextToken();
    switch (t.type) {
      case Token.NUMBER: return new PlaceholderExpression(LiteralType.NUMBER, t.text);
      case Token.STRING: return new PlaceholderExpression(LiteralType.STRING, t.text);
      case Token.DATE: {
        try {
          ColorData date = new ColorData(DateTimeValue.parse(t.text).toLocalDateTime());
          return new PlaceholderExpression(new ValueNode(java.sql.Types.TIMESTAMP, date, null));
        } catch (ConversionException e) {
          throw p.createError("Invalid date #" + t.text + "#", t);
        }
      }
      case Token.PARAMETER: return new PlaceholderExpression(t.text);
      case Token.END: throw p.createError("Expected an expression but the statement ended");
      default:
    }
    if (t.is("(")) {
      Expression e;
      if (p.peekToken().is("SELECT")) e = new DerivedTable(parseSelect(p, null));
      else e = parseExpression(p, s);
      p.expect(")");
      return e;
    }
    if (t.is("NULL")) return new PlaceholderExpression(ValueNode.nullValue());
    if (t.is("TRUE") || t.is("YES") || t.is("ON") || t.is("FALSE") || t.is("NO") || t.is("OFF")) {
      boolean value = t.is("TRUE") || t.is("YES") || t.is("ON");
      return new PlaceholderExpression(new ValueNode(java.sql.Types.BOOLEAN, value, null));
    }
    if (t.is("EXISTS")) {
      p.expect("(");
      DerivedTable q = new DerivedTable(parseSelect(p, null));
      p.expect(")");
      return new UnaryExpression("EXISTS", q);
    }
    if (t.is("CASE")) return parseCase(p, s);
    if (!t.isName() || (isKeyword(t) && !p.peekToken().is("("))) {
      throw p.createError("Unexpected '" + t + "' where an expression was expected", t);
    }
    if (t.type == Token.WORD && p.peekToken().is("(")) {
      p.nextToken();
      NodeList<Expression> args = new NodeList<Expression>();
      boolean distinct = false;
      if (p.accept("*")) {
        args.add(new StarExpression(null));
      } else if (!p.peekToken().is(")")) {
        distinct = p.accept("DISTINCT");
        do {
          args.add(parseExpression(p, s));
        } while (p.accept(","));
      }
      p.expect(")");
      CompoundExpression call = new CompoundExpression(t.text, null, args, false, distinct ? CompoundExpression.DISTINCT : 0);
      return CURDATE.canTranslate(call) ? CURDATE.translate(call) : call;
    }
    if (p.peekToken().is(".") || p.peekToken().is("!")) {
      p.nextToken();
      Token c = p.nextToken();
      if (!c.isName()) throw p.createError("Expected a column name after '" + t.text + ".' but found '" + c + "'", c);
      ColumnName col = new ColumnName(new TableName(null, null, t.text, null), c.text);
      if (s != null) s.getColumnRefs().add(col);
      return col;
    }
    ColumnName col = new ColumnName(null, t.text);
    if (s != null) s.getColumnRefs().add(col);
    return col;
  }

  /** CASE [operand] WHEN .. THEN .. [ELSE ..] END as CASE(operand or null, when, then, ..., [else]). */
  private static Expression parseCase(SqlTokenizer p, SqlStatement s) throws Exception {
    NodeList<Expression> args = new NodeList<Expression>();
    args.add(p.peekToken().is("WHEN") ? null : parseExpression(p, s));
    if (!p.peekToken().is("WHEN")) throw p.createError("Expected WHEN but found '" + p.peekToken() + "'");
    while (p.accept("WHEN")) {
      args.add(parseExpression(p, s));
      p.expect("THEN");
      args.add(parseExpression(p, s));
    }
    if (p.accept("ELSE")) args.add(parseExpression(p, s));
    p.expect("END");
    return new CompoundExpression("CASE", args);
  }

  /** Binding a SQL item to a script resource (a script table) is not supported by the driver. */
  public static void bind(BaseItem item, Resource resource) throws AttributeException {
    throw new AttributeException("rsb:resource", "Script resources cannot be bound to SQL items.");
  }
}
