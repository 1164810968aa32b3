package GalsaVex;

/** Supplies parameter values to a statement being bound. */
interface ParameterProvider {
}
