package GalsaVex;

/** What is known of the session a statement runs in. */
interface SessionInfo {
}
