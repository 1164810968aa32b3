package GalsaVex;

/**
 * An OpenPGP signature. OpenPGP is not part of this driver.
 */
interface PgpSignature {
}
