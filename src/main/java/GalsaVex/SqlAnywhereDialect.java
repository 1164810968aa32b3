/*
 * Adapts SQL generation to SQL Anywhere: identifiers are wrapped in square brackets, four kinds of
 * ALTER action get dialect-specific fragments, and row limits use TOP with START AT. Each ALTER
 * fragment begins with a space and holds only the clause after the table. Any other action goes to
 * the base renderer unchanged.
 */
package GalsaVex;

/**
 * Provides an implementation of the {@link ColumnType} for SQL Anywhere
 */
class SqlAnywhereDialect extends ColumnType {
	/**
	 * Formatter for identifiers in the SqlAnywhere dialect
	 */
	public static final IdentifierFormat IDENTIFIER_FORMAT = new IdentifierFormat(
		"[%s]",
		"?",
		false,
		true,
		false,
		false,
		false);

	/**
	 * Render an action into a SQL statement.
	 * 
	 * @param action Action to render
	 * @return SQL statement
	 */
	@Override
	public String renderAction(Action action) throws Exception {
		if (action instanceof AlterAction) {
			AlterAction alter = (AlterAction)action;
			AlterKind kind = alter.getKind();
			NodeList nodes = ((AlterAction)action).getColumns();

			if (alter.getKind() == AlterKind.ALTER_COLUMN) {
				// ALTER and DROP column accept exactly one column definition and throw otherwise.
				if (nodes.size() != 1)
					throw new AttributeException("SQLAnywhere", "Alter column action must have one column definition.");
				StringBuffer buffer = new StringBuffer();

				buffer.append(" ALTER");
				ColumnDefinition def = (ColumnDefinition)nodes.get(0);

				buffer.append(" "
					+ IDENTIFIER_FORMAT.format(NameResolver.resolve(def.name, IDENTIFIER_FORMAT)));
				buffer.append(" " + TypeNames.format(def.typeName, def.size, def.scale));
				return buffer.toString();
			} else if (kind == AlterKind.DROP_COLUMN) {
				if (nodes.size() != 1)
					throw new AttributeException("SQLAnywhere", "Drop column action must have one column definition.");
				StringBuffer buffer = new StringBuffer();

				buffer.append(" DROP");
				ColumnDefinition colDef = (ColumnDefinition)nodes.get(0);

				buffer.append(" "
					+ IDENTIFIER_FORMAT.format(NameResolver.resolve(colDef.name, IDENTIFIER_FORMAT)));
				return buffer.toString();
			} else if (kind == AlterKind.RENAME_TABLE) {
				// A RENAME_TABLE action is assumed to be a RenameCommand, and the new name is
				// rendered with this dialect's identifier format.
				RenameCommand command = (RenameCommand)alter;
				StringBuffer buffer = new StringBuffer();

				buffer.append(" RENAME ");
				buffer.append(renderName(command.getNewName()));
				return buffer.toString();
			} else if (kind == AlterKind.RENAME_COLUMN) {
				RenameColumnAction command = (RenameColumnAction)alter;
				StringBuffer buffer = new StringBuffer();

				buffer.append(" RENAME");
				buffer.append(" "
					+ IDENTIFIER_FORMAT
						.format(NameResolver.resolve(command.getOldColumn().getName(), IDENTIFIER_FORMAT)));
				buffer.append(" TO "
					+ IDENTIFIER_FORMAT
						.format(NameResolver.resolve(command.getNewColumn().getName(), IDENTIFIER_FORMAT)));
				return buffer.toString();
			}
		}
		// Actions that are not ALTER, or ALTER kinds not handled above, use the base rendering.
		return super.renderAction(action);
	}

	/**
	 * Render the TOP / START AT clause of a SELECT statement
	 * 
	 * @param top Row count clause
	 * @param start Offset clause
	 * @return SQL statement fragment
	 */
	@Override
	public String renderLimit(Expression top, Expression start)
		throws Exception {
		StringBuilder buffer = new StringBuilder();

		// Without a row count no clause is produced, even when an offset is given.
		if (top != null) {
			buffer.append("TOP ").append(top.getValueNode().getString(""));
			if (start != null) {
				// An unparseable offset becomes 0, so no START AT is added.
				int offset = StringUtil.toInt(start.getValueNode().getString(""), 0);

				if (offset > 0)
					buffer.append(" START AT ").append(offset + 1).append(" ");
			}
		}
		return buffer.toString();
	}

	private String renderName(TableName name) throws Exception {
		SqlRenderer formatter = SqlRenderer.create();

		// Table names are rendered with the same bracket format as column names.
		formatter.setIdentifierFormat(IDENTIFIER_FORMAT);
		return formatter.format(name);
	}
}
