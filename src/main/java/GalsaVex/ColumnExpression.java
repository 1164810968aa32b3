package GalsaVex;

/** A value assigned to a column (MERGE's SET and VALUES lists): the column by qualifier and name, and its value. */
class ColumnExpression extends SelectItem {
	private final String qualifier;

	ColumnExpression(String qualifier, String columnName, Expression value) {
		super(value, columnName);
		this.qualifier = qualifier;
	}

	public String getQualifier() { return qualifier; }
	public String getColumnName() { return getAlias(); }
}
