/*
 * An ObjectPair with a public matched flag that starts false.
 */
package GalsaVex;

class FlaggedPair2 extends ObjectPair {
   public boolean matched;

   public FlaggedPair2(Object key, Object value) {
      super(key, value);
      matched = false;
   }
}
