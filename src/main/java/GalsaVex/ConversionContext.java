package GalsaVex;

/** Where a column value conversion happens (ResponseErrorHandler). */
public interface ConversionContext {
}
