package GalsaVex;

/** Where column values are written (ValueFiller, a destination's column changer). */
interface ValueWriter {
}
