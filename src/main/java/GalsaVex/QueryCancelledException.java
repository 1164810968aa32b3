/*
 * A checked exception whose string form is always the fixed text Query cancelled.
 */
package GalsaVex;

public class QueryCancelledException extends Exception {
   @Override
   public String toString() {
      return "Query cancelled";
   }
}
