/*
 * Params built from the superclass DEFAULTS value.
 */
package GalsaVex;

class DefaultParams extends Params {
   public DefaultParams() {
      super(DEFAULTS);
   }
}
