package GalsaVex;

/** Base of the driver's own number types. */
public abstract class NumericBase extends Number {
}
