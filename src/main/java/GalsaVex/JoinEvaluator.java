package GalsaVex;

/** Builds joined rows. */
public interface JoinEvaluator {

  Row join(Row left, Row right) throws Exception;

  JoinType getJoinType();

  Row createEmptyRow() throws Exception;
}
