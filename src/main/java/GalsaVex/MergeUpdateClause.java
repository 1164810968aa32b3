package GalsaVex;

/** WHEN MATCHED THEN UPDATE SET column = value, ... */
class MergeUpdateClause extends MergeClause {
	private final NodeList<ColumnRef> columns;

	MergeUpdateClause(NodeList<ColumnRef> columns) {
		this.columns = columns;
	}

	public NodeList<ColumnRef> getColumns() { return columns; }

	@Override
	public ClauseType getClauseType() { return ClauseType.MERGE_UPDATE; }
}
