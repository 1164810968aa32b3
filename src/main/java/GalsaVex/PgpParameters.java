package GalsaVex;

/**
 * Options of an OpenPGP operation. OpenPGP is not part of this driver.
 */
interface PgpParameters {
}
