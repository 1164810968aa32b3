/*
 * Builds joined rows through a JoinEvaluator and then filters each candidate through an optional
 * RowFilter. matchRow evaluates the left and probe rows, keeps the candidate only if the filter
 * accepts it, adds it to the output list and records whether it matched. isSemiJoin reads that
 * recorded flag, so it reflects only the most recent matchRow call.
 */
package GalsaVex;

import java.util.List;

class FilteredJoinStep implements JoinStrategy {
   private JoinEvaluator delegate;

   private RowFilter listener;

   /**
    * Overwritten by each matchRow call; isSemiJoin depends on it.
    */
   private boolean matched;

   public FilteredJoinStep(JoinEvaluator delegate) {
      this.delegate = delegate;
   }

   protected Row evaluate(Row left, Row right) throws Exception {
      return this.delegate.join(left, right);
   }

   protected JoinType getJoinType() {
      return this.delegate.getJoinType();
   }

   protected boolean isMatched() {
      return this.matched;
   }

   protected Row pickCandidate(Row left, Row right, Row candidate) throws Exception {
      boolean keep = true;
      // With no listener every candidate is kept. With a listener, any result other than ACCEPT
      // drops the candidate.
      if (this.listener != null && !(this.listener.test(candidate)).equals(FilterResult.ACCEPT)) {
         keep = false;
      }
      return keep ? candidate : null;
   }

   @Override
   public void setListener(RowFilter listener) {
      this.listener = listener;
   }

   @Override
   public boolean isOrdered() {
      return true;
   }

   @Override
   public boolean supportsRewind() {
      return true;
   }

   @Override
   public Row emptyRow(Row forRow) throws Exception {
      // Ignores forRow and asks the delegate for a new empty row.
      return delegate.createEmptyRow();
   }

   @Override
   public boolean matchRow(Row intermediate, Row probe, List<Row> joinedRows) throws Exception {
      Row candidate = evaluate(intermediate, probe);
      candidate = pickCandidate(intermediate, probe, candidate);
      this.matched = (candidate != null);
      if (this.matched) {
         joinedRows.add(candidate);
      }
      return this.matched;
   }

   @Override
   public boolean isSemiJoin(boolean rightSide) {
      // True only for LEFT_SEMI joins whose last probe matched.
      return (this.getJoinType() == JoinType.LEFT_SEMI && this.matched);
   }

   @Override
   public void addRows(Row intermediate, List<Row> joinedRows) throws Exception {
   }
}
