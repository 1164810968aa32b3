package GalsaVex;

/** One WHEN [NOT] MATCHED THEN ... clause of MERGE. */
abstract class MergeClause {
	public abstract ClauseType getClauseType();
}
