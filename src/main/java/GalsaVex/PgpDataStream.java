package GalsaVex;

/**
 * A stream of OpenPGP data. OpenPGP is not part of this driver.
 */
interface PgpDataStream {
}
