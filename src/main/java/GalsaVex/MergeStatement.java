/*
 * Parses and models a MERGE statement: a target table, a source table, an ON condition and a list
 * of WHEN clauses. The tokenizing constructor reads strictly left to right, using throwaway
 * SelectStatement objects for each table reference, then fills condition and matchClauses through
 * parseOnCondition and parseWhenClauses. bindParameters, copyFrom and findTable later walk these
 * same fields, so they expect them to be set.
 */
package GalsaVex;

public class MergeStatement extends SqlStatement {

	public MergeStatement(ColumnType columnType) {
		super(columnType);
	}

	public MergeStatement(SqlTokenizer parser, ColumnType columnType) throws Exception {
		super(columnType);
		if (parser.isEmpty())
			throw parser.createError(Messages.format("Empty statement.", Boolean.valueOf(parser.isEmpty())));
		// The first token is consumed without checking its text, and INTO must follow it.
		parser.nextToken();
		parser.expect("INTO");
		// A temporary SelectStatement parses the target reference; only its select items and table
		// are kept.
		SelectStatement select = new SelectStatement(context);
		ExpressionUtil.parseTableReference(context, select, parser);
		selectItems = select.getSelectItems();
		table = select.getTable();
		if (table == null || StringUtil.isNullOrEmpty(table.getName()))
			throw parser.createError(Messages.format("Expected table name but statement ended prematurely."));
		parser.expect("USING");
		select = new SelectStatement(context);
		ExpressionUtil.parseTableReference(context, select, parser);
		source = select.getTable();
		if (source == null || StringUtil.isNullOrEmpty(source.getName()))
			throw parser.createError(Messages.format("Expected table name but statement ended prematurely."));
		// Column references gathered while parsing the source reference are merged into this
		// statement's own list.
		NodeList columns = select.getColumnRefs();
		if (columns != null && columns.size() > 0)
			getColumnRefs().addAll(columns);
		parser.expect("ON");
		// After the ON condition, every remaining token must belong to a WHEN clause.
		condition = parseOnCondition(parser, this);
		parseWhenClauses(parser);
	}

	public void setMatchClauses(NodeList<MergeClause> matchClauses) {
		this.matchClauses = matchClauses;
	}

	public TableName getSource() {
		return source;
	}

	public JoinCondition getCondition() {
		return condition;
	}

	public NodeList<MergeClause> getMatchClauses() {
		return matchClauses;
	}

	@Override
	public void bindParameters(ParameterProvider provider) throws Exception {
		table.bind(provider);
		source.bind(provider);
		condition.bind(provider);
		// Only update and insert clauses carry columns; delete clauses fall through the null
		// check.
		for (MergeClause matchClause : matchClauses) {
			NodeList<ColumnRef> columns = null;
			if (matchClause instanceof MergeUpdateClause)
				columns = ((MergeUpdateClause) matchClause).getColumns();
			else if (matchClause instanceof MergeInsertClause)
				columns = ((MergeInsertClause) matchClause).getColumns();
			if (columns == null)
				continue;
			for (ColumnRef column : columns)
				column.bind(provider);
		}
	}

	@Override
	public Object clone() {
		MergeStatement stmt = new MergeStatement(null);
		stmt.copyFrom(this);
		return stmt;
	}

	@Override
	protected void copyFrom(SqlStatement other) {
		super.copyFrom(other);
		MergeStatement merge = (MergeStatement) other;
		// Source and condition are deep-copied. Each clause is rebuilt with a cloned column list
		// and appended to the copy's list, which starts empty.
		source = (TableName) merge.source.clone();
		condition = (JoinCondition) merge.condition.clone();
		for (MergeClause matchClause : merge.matchClauses) {
			MergeClause clause = null;
			if (matchClause.getClauseType() == ClauseType.MERGE_UPDATE) {
				NodeList<ColumnRef> columns = ((MergeUpdateClause) matchClause).getColumns();
				clause = new MergeUpdateClause((NodeList<ColumnRef>) columns.clone());
			} else if (matchClause.getClauseType() == ClauseType.MERGE_INSERT) {
				NodeList<ColumnRef> columns = ((MergeInsertClause) matchClause).getColumns();
				clause = new MergeInsertClause((NodeList<ColumnRef>) columns.clone());
			} else if (matchClause.getClauseType() == ClauseType.MERGE_DELETE)
				clause = new MergeDeleteClause();
			matchClauses.add(clause);
		}
	}

	@Override
	public TableName findTable(String alias) {
		// targetTable holds getSource() and sourceTable holds getTable(). Aliases of both are
		// compared, ignoring case, before any plain name, so an alias equal to the other table's
		// name still wins. Unresolved names go to the superclass.
		TableName targetTable = getSource();
		TableName sourceTable = getTable();
		if (StringUtil.equalsIgnoreCase(targetTable.getAlias(), alias))
			return targetTable;
		if (StringUtil.equalsIgnoreCase(sourceTable.getAlias(), alias))
			return sourceTable;
		if (StringUtil.equalsIgnoreCase(targetTable.getName(), alias))
			return targetTable;
		if (StringUtil.equalsIgnoreCase(sourceTable.getName(), alias))
			return sourceTable;
		return super.findTable(alias);
	}

	private void parseWhenClauses(SqlTokenizer parser) throws Exception {
		// Each pass must start with WHEN [NOT] MATCHED THEN, or a syntax error is raised.
		while (!parser.peekToken().isEnd()) {
			if (isWhenMatched(parser)) {
				// The lookahead restored the position, so WHEN MATCHED THEN are skipped here and
				// the fourth token chooses DELETE or UPDATE.
				parser.nextToken();
				parser.nextToken();
				parser.nextToken();
				Token token = parser.nextToken();
				if (token.is("DELETE"))
					matchClauses.add(new MergeDeleteClause());
				else if (token.is("UPDATE")) {
					parser.expect("SET");
					NodeList<ColumnRef> columns = parseSetList(parser, this);
					matchClauses.add(new MergeUpdateClause(columns));
				} else
					throw parser.createError(Messages.format("Syntax error near [{0}]", parser.getPosition()));
			} else if (isWhenNotMatched(parser)) {
				// Skips WHEN NOT MATCHED THEN. The insert form is INSERT (cols) VALUES (vals), and
				// the values are written into the column list.
				parser.nextToken();
				parser.nextToken();
				parser.nextToken();
				parser.nextToken();
				parser.expect("INSERT");
				parser.expect("(");
				NodeList<ColumnRef> columns = ExpressionUtil.parseColumnList(parser, this);
				parser.expect(")");
				parser.expect("VALUES");
				parser.expect("(");
				parseValues(parser, columns, this);
				parser.expect(")");
				matchClauses.add(new MergeInsertClause(columns));
			} else
				throw parser.createError(Messages.format("Syntax error near [{0}]", parser.getPosition()));
		}
	}

	private static JoinCondition parseOnCondition(SqlTokenizer parser, SqlStatement stmt) throws Exception {
		Expression condition = ExpressionUtil.parseExpression(parser, stmt);
		// A constant boolean condition that is false becomes ALWAYS_FALSE. Any other expression
		// that is not already a JoinCondition is wrapped as "condition IS TRUE".
		if (condition instanceof PlaceholderExpression && condition.getType().getValueType() == LiteralType.BOOLEAN) {
			if (!condition.getType().getBoolean(false))
				condition = Comparison.ALWAYS_FALSE;
		} else if (!(condition instanceof JoinCondition))
			condition = new Comparison(condition, ComparisonOperator.IS, "PREDICT TRUE",
					new PlaceholderExpression(ValueNode.trueValue()));
		return (JoinCondition) condition;
	}

	private static NodeList<ColumnRef> parseSetList(SqlTokenizer parser, SqlStatement stmt) throws Exception {
		NodeList<ColumnRef> list = new NodeList();
		while (true) {
			// The token is peeked before parsing only so the error message can name it.
			Token token = parser.peekToken();
			// Each assignment parses as one expression, so "x = 1" arrives as an EQUAL Comparison
			// with column x on the left. "SET x = 1, y = 2" yields two ColumnExpressions carrying
			// 1 and 2.
			Expression expr = ExpressionUtil.parseExpression(parser, stmt);
			if (!(expr instanceof Comparison)
					|| !(((Comparison) expr).getLeftOperand() instanceof ColumnExpression))
				throw parser.createError(Messages.format(
						"Expected a column name or ','. Found '{0}' instead.",
						new Object[] { token.text }));
			if (((Comparison) expr).getComparisonOperator() != ComparisonOperator.EQUAL)
				throw parser.createError(Messages.format(
						"Expected '=' but found '{0}'.",
						new Object[] { ((Comparison) expr).getComparisonOperator().text }));
			ColumnExpression columnRef = (ColumnExpression) ((Comparison) expr)
					.getLeftOperand();
			Expression expression = ((Comparison) expr).getRightOperand();
			list.add(new ColumnExpression(columnRef.getQualifier(), columnRef
					.getColumnName(), expression));
			token = parser.peekToken();
			if (token.is(","))
				parser.nextToken();
			else
				break;
		}
		return list;
	}

	private static void parseValues(SqlTokenizer parser, NodeList<ColumnRef> list, SqlStatement stmt) throws Exception {
		// Each parsed value replaces its column entry in place. Columns (a, b) with VALUES (1, 2)
		// return normally. VALUES (1) breaks with i = 1 < 2, and VALUES (1, 2, 3) leaves the loop
		// after the second comma; both reach the mismatch error. An empty column list never enters
		// the loop and also throws.
		for (int i = 0; i < list.size();) {
			Expression expression = ExpressionUtil.parseExpression(parser, stmt);
			// instanceof is false for null, so a missing value reports a premature end.
			if (!(expression instanceof Expression))
				throw parser.createError(Messages.format("Expected value but statement ended prematurely."));
			if (list.size() > 0) {
				ColumnExpression columnRef = (ColumnExpression) list.get(i);
				list.set(i, new ColumnExpression(columnRef.getQualifier(), columnRef.getColumnName(), expression));
			}
			i++;
			Token token = parser.peekToken();
			// Fewer values than columns leaves the loop and reports a count mismatch.
			if (!token.is(",")) {
				if (i < list.size())
					break;
				return;
			}
			parser.nextToken();
		}
		throw parser.createError(Messages.format("VALUES clause does not match with columns list."));
	}

	private static boolean isWhenMatched(SqlTokenizer parser) throws Exception {
		boolean result = false;
		if (parser == null || parser.isEmpty())
			return result;
		// The position is saved and always restored, so this only looks ahead, whatever the
		// result.
		int pos = parser.getPosition();
		if (parser.nextToken().is("WHEN")
				&& parser.nextToken().is("MATCHED") && parser.nextToken().is("THEN"))
			result = true;
		parser.setPosition(pos);
		return result;
	}

	private static boolean isWhenNotMatched(SqlTokenizer parser) throws Exception {
		boolean result = false;
		if (parser == null || parser.isEmpty())
			return result;
		int pos = parser.getPosition();
		if (parser.nextToken().is("WHEN")
				&& parser.nextToken().is("NOT") && parser.nextToken().is("MATCHED")
				&& parser.nextToken().is("THEN"))
			result = true;
		parser.setPosition(pos);
		return result;
	}

	private TableName source;

	private JoinCondition condition;

	private NodeList<MergeClause> matchClauses = new NodeList();
}
