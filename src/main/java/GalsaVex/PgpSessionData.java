package GalsaVex;

/**
 * The session data of an OpenPGP message. OpenPGP is not part of this driver.
 */
interface PgpSessionData {
}
