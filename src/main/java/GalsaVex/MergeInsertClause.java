package GalsaVex;

/** WHEN NOT MATCHED THEN INSERT (columns) VALUES (values): each column carries its value. */
class MergeInsertClause extends MergeClause {
	private final NodeList<ColumnRef> columns;

	MergeInsertClause(NodeList<ColumnRef> columns) {
		this.columns = columns;
	}

	public NodeList<ColumnRef> getColumns() { return columns; }

	@Override
	public ClauseType getClauseType() { return ClauseType.MERGE_INSERT; }
}
