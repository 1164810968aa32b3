package GalsaVex;

/**
 * Receives OpenPGP key events.
 */
interface PgpEventHandler {
	void onUserIdChanged(String userId);
	void onError(int code, String description);
}
