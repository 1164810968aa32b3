package GalsaVex;

/** WHEN MATCHED THEN DELETE. */
class MergeDeleteClause extends MergeClause {
	@Override
	public ClauseType getClauseType() { return ClauseType.MERGE_DELETE; }
}
