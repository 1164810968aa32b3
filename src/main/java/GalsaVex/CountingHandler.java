/*
 * Counts onRow calls and ignores every argument, exposing the total through getCount.
 */
package GalsaVex;

class CountingHandler implements RowHandler {
   private int count = 0;

   public CountingHandler() {
   }

   @Override
   public void onRow(int code, String source, int sourceIndex, String catalog, String schema, String table, String message, int line, int column, int length) {
      ++this.count;
   }

   public int getCount() {
      return this.count;
   }
}
