package GalsaVex;

/**
 * A column of the Jet page engine: reads and writes its values in row data. Not implemented in
 * this driver.
 */
abstract class JetColumn {
}
