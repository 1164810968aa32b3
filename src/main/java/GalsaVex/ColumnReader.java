package GalsaVex;

/**
 * Reads the raw values of result columns.
 */
public interface ColumnReader {
}
