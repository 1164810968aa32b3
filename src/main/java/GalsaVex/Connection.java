package GalsaVex;

/**
 * A service endpoint a response can name: it matches a URL and has a timeout header key.
 */
interface Connection {
	boolean matches(String url);

	/** The header that carries this endpoint's timeout, or null. */
	String key();
	void setTimeout(int milliseconds);
}
