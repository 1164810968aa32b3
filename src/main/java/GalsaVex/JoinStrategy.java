package GalsaVex;

import java.util.List;

/** How the rows of two inputs are matched in a join. */
public interface JoinStrategy {

  void setListener(RowFilter listener);

  boolean isOrdered();

  boolean supportsRewind();

  Row emptyRow(Row forRow) throws Exception;

  boolean matchRow(Row intermediate, Row probe, List<Row> joinedRows) throws Exception;

  boolean isSemiJoin(boolean rightSide);

  void addRows(Row intermediate, List<Row> joinedRows) throws Exception;
}
