package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/** Writes parsed statements and expressions back as Access SQL that SqlCommand.parse reads again. */
public class SqlFormatter {
  private static final SqlFormatter INSTANCE = new SqlFormatter();

  public static SqlFormatter instance() {
    return INSTANCE;
  }

  /** The text of an expression; "" for null. Parameters keep their names ("?2", "@p"). */
  public String format(Expression e) {
    if (e == null) return "";
    StringBuilder b = new StringBuilder();
    write(b, e);
    return b.toString();
  }

  /** The text of a query (null gives ""). */
  public String format(Filter query) {
    return query instanceof SqlStatement ? format((SqlStatement) query) : "";
  }

  public String format(SqlStatement s) {
    StringBuilder b = new StringBuilder();
    if (s instanceof SelectStatement) writeSelect(b, (SelectStatement) s);
    else if (s instanceof InsertStatement) {
      InsertStatement i = (InsertStatement) s;
      b.append("INSERT INTO ").append(formatTable(s.getTableName()));
      if (!i.getColumns().isEmpty()) {
        b.append(" (");
        for (int k = 0; k < i.getColumns().size(); k++) b.append(k > 0 ? ", " : "").append(quote(i.getColumns().get(k).getName()));
        b.append(")");
      }
      if (i.getFilter() != null) b.append(" ").append(format(i.getFilter()));
      else {
        b.append(" VALUES (");
        for (int k = 0; k < s.getItems().size(); k++) b.append(k > 0 ? ", " : "").append(format(s.getItems().get(k).getExpression()));
        b.append(")");
      }
    } else if (s instanceof UpdateStatement) {
      b.append("UPDATE ").append(formatTable(s.getTableName())).append(" SET ");
      for (int k = 0; k < s.getItems().size(); k++) {
        ColumnRef c = s.getItems().get(k);
        b.append(k > 0 ? ", " : "").append(quote(c.getAlias())).append(" = ").append(format(c.getExpression()));
      }
      if (s.getWhereClause() != null) b.append(" WHERE ").append(format(s.getWhereClause()));
    } else if (s instanceof DeleteStatement) {
      b.append("DELETE FROM ").append(formatTable(s.getTableName()));
      if (s.getWhereClause() != null) b.append(" WHERE ").append(format(s.getWhereClause()));
    } else if (s instanceof DropTableStatement) {
      b.append("DROP TABLE ").append(formatTable(s.getTableName()));
    } else if (s instanceof ExecStatement) {
      b.append("EXEC ").append(quote(((ExecStatement) s).getProcedureName()));
      for (int k = 0; k < s.getItems().size(); k++) {
        ColumnRef c = s.getItems().get(k);
        b.append(k > 0 ? ", " : " ").append(c.getAlias() != null ? c.getAlias() + " = " : "").append(format(c.getExpression()));
      }
    } else if (s instanceof TransactionStatement) {
      int kind = ((TransactionStatement) s).getKind();
      b.append(kind == TransactionStatement.BEGIN ? "BEGIN TRANSACTION" : kind == TransactionStatement.COMMIT ? "COMMIT" : "ROLLBACK");
    } else if (s instanceof CreateTableStatement || s instanceof AlterTableStatement) {
      List<ColumnDefinition> cols;
      if (s instanceof CreateTableStatement) {
        b.append("CREATE TABLE ").append(formatTable(s.getTableName())).append(" (");
        cols = ((CreateTableStatement) s).getColumns();
      } else {
        AlterAction a = ((AlterTableStatement) s).getAction();
        b.append("ALTER TABLE ").append(formatTable(s.getTableName())).append(a.getKind() == AlterKind.ADD_COLUMN ? " ADD COLUMN "
            : a.getKind() == AlterKind.DROP_COLUMN ? " DROP COLUMN " : " ALTER COLUMN ");
        cols = a.getColumns();
      }
      for (int k = 0; k < cols.size(); k++) {
        ColumnDefinition d = cols.get(k);
        b.append(k > 0 ? ", " : "").append(quote(d.name));
        if (d.typeName != null) {
          b.append(" ").append("AUTOINCREMENT".equalsIgnoreCase(d.extra) ? "COUNTER" : d.typeName);
          if (d.size != null) b.append("(").append(d.size).append(d.scale != null ? ", " + d.scale : "").append(")");
          if (!d.nullable && !d.primaryKey) b.append(" NOT NULL");
          if (d.primaryKey) b.append(" PRIMARY KEY");
          if (d.unique) b.append(" UNIQUE");
          if (d.defaultValue != null) b.append(" DEFAULT ").append(d.value instanceof Expression ? format((Expression) d.value) : d.defaultValue);
        }
      }
      if (s instanceof CreateTableStatement) b.append(")");
    }
    return b.toString();
  }

  /** [catalog].[schema].[name] [AS [alias]], or (subquery) AS [alias]. */
  public String formatTable(TableName t) {
    if (t.getSource() instanceof SqlStatement) return "(" + format((SqlStatement) t.getSource()) + ") AS " + quote(t.getAlias());
    StringBuilder b = new StringBuilder();
    if (t.getCatalog() != null) b.append(quote(t.getCatalog())).append(".");
    if (t.getSchema() != null) b.append(quote(t.getSchema())).append(".");
    b.append(quote(t.getName()));
    if (t.hasAlias() && !t.getAlias().equals(t.getName())) b.append(" AS ").append(quote(t.getAlias()));
    return b.toString();
  }

  public static String quote(String name) {
    return "[" + name + "]";
  }

  private void writeSelect(StringBuilder b, SelectStatement s) {
    b.append("SELECT ");
    if (s.isDistinctRowMarker()) b.append("DISTINCTROW ");
    else if (s.isDistinct()) b.append("DISTINCT ");
    if (s.getTop() != null) b.append("TOP ").append(format(s.getTop())).append(s.isTopPercent() ? " PERCENT " : " ");
    for (int i = 0; i < s.getItems().size(); i++) {
      ColumnRef c = s.getItems().get(i);
      b.append(i > 0 ? ", " : "");
      write(b, c instanceof SelectItem ? c.getExpression() : c);
      if (c.getAlias() != null && !(c instanceof StarExpression)) b.append(" AS ").append(quote(c.getAlias()));
    }
    TableName t = s.getTableName();
    if (t != null) {
      String from = formatTable(t);
      for (; t.getJoin() != null; t = t.getJoin().getTable()) {
        JoinClause j = t.getJoin();
        if (j.getType() == JoinType.CROSS) from = from + ", " + formatTable(j.getTable());
        else from = "(" + from + " " + (j.getType() == JoinType.LEFT_SEMI ? "INNER" : j.getType().name()) + " JOIN "
            + formatTable(j.getTable()) + " ON " + format(j.getCondition()) + ")";
      }
      b.append(" FROM ").append(from);
    }
    List<String> where = new ArrayList<String>();
    if (s.getWhere() != null && !s.isDistinctRowMarker()) where.add(format(s.getWhere()));
    if (s.getJoinCondition() != null) where.add(format(s.getJoinCondition()));
    if (s.getSource() != null) where.add("EXISTS " + format(s.getSource()));
    if (!where.isEmpty()) b.append(" WHERE ").append(String.join(" AND ", where));
    if (!s.getGroupBy().isEmpty()) {
      b.append(" GROUP BY ");
      for (int i = 0; i < s.getGroupBy().size(); i++) b.append(i > 0 ? ", " : "").append(format(s.getGroupBy().get(i)));
    }
    if (s.getHaving() != null) b.append(" HAVING ").append(format(s.getHaving()));
    if (!s.getOrderBy().isEmpty()) {
      b.append(" ORDER BY ");
      for (int i = 0; i < s.getOrderBy().size(); i++) {
        OrderItem o = s.getOrderBy().get(i);
        b.append(i > 0 ? ", " : "").append(format(o.getExpression())).append(o.isDescending() ? " DESC" : "");
      }
    }
  }

  private void write(StringBuilder b, Expression e) {
    if (e instanceof PlaceholderExpression) {
      PlaceholderExpression p = (PlaceholderExpression) e;
      if (p.hasPrefix()) {
        b.append(p.getPrefix());
        return;
      }
      ValueNode v = p.getFormat();
      String text = v.getString(null);
      switch (v.isNull() ? LiteralType.NULL : v.getValueType()) {
        case NULL: b.append("NULL"); break;
        case STRING: b.append('\'').append(text.replace("'", "''")).append('\''); break;
        case DATETIME: {
          Object raw = v.getRawValue();
          b.append('#').append(raw instanceof ColorData ? ((ColorData) raw).format("yyyy-MM-dd HH:mm:ss") : text).append('#');
          break;
        }
        default: b.append(text);
      }
    } else if (e instanceof StarExpression) {
      ColumnRef c = (ColumnRef) e;
      b.append(c.getTableName() != null ? quote(c.getTableName().getName()) + ".*" : "*");
    } else if (e instanceof CompoundExpression) {
      CompoundExpression f = (CompoundExpression) e;
      List<Expression> args = f.getArguments();
      if (f.getName().equalsIgnoreCase("CASE")) {
        b.append("CASE");
        if (args.get(0) != null) b.append(" ").append(format(args.get(0)));
        int i = 1;
        for (; i + 1 < args.size(); i += 2) b.append(" WHEN ").append(format(args.get(i))).append(" THEN ").append(format(args.get(i + 1)));
        if (i < args.size()) b.append(" ELSE ").append(format(args.get(i)));
        b.append(" END");
        return;
      }
      b.append(f.getName()).append("(").append(f.getOptions() == CompoundExpression.DISTINCT ? "DISTINCT " : "");
      for (int i = 0; i < args.size(); i++) b.append(i > 0 ? ", " : "").append(format(args.get(i)));
      b.append(")");
    } else if (e instanceof SelectItem) {
      write(b, ((SelectItem) e).getExpression());
    } else if (e instanceof ColumnRef) {
      ColumnRef c = (ColumnRef) e;
      if (c.getTableName() != null) b.append(quote(c.getTableName().getName())).append(".");
      b.append(quote(c.getName()));
    } else if (e instanceof BinaryExpression) {
      BinaryExpression x = (BinaryExpression) e;
      b.append("(").append(format(x.getLeft())).append(" ").append(x.getOperator()).append(" ").append(format(x.getRight())).append(")");
    } else if (e instanceof UnaryExpression) {
      UnaryExpression u = (UnaryExpression) e;
      String op = u.getOperator();
      b.append(op.equals("-") ? "-" : op + " ").append(u.getOperand() instanceof DerivedTable ? "" : "(")
          .append(format(u.getOperand())).append(u.getOperand() instanceof DerivedTable ? "" : ")");
    } else if (e instanceof Comparison) {
      Comparison c = (Comparison) e;
      b.append("(").append(format(c.getLeftOperand())).append(" ");
      switch (c.getComparisonOperator()) {
        case IS: b.append("IS NULL"); break;
        case IS_NOT: b.append("IS NOT NULL"); break;
        case BETWEEN: case NOT_BETWEEN: {
          Expression[] bounds = ((ExpressionList) c.getRightOperand()).getItems();
          b.append(c.getComparisonOperator().text).append(" ").append(format(bounds[0])).append(" AND ").append(format(bounds[1]));
          break;
        }
        default: b.append(c.getComparisonOperator().text).append(" ").append(format(c.getRightOperand()));
      }
      b.append(")");
    } else if (e instanceof ExpressionList) {
      Expression[] items = ((ExpressionList) e).getItems();
      b.append("(");
      for (int i = 0; i < items.length; i++) b.append(i > 0 ? ", " : "").append(format(items[i]));
      b.append(")");
    } else if (e instanceof DerivedTable) {
      b.append("(").append(format((SqlStatement) ((DerivedTable) e).getQuery())).append(")");
    } else {
      b.append(e.getClass().getSimpleName());
    }
  }
}
