package GalsaVex;

/**
 * An error of the network, crypto and file components: a numeric code and a message.
 */
public class AccessException extends RuntimeException {
	private final int code;

	public AccessException(String message) {
		this(0, message);
	}

	public AccessException(Exception cause) {
		this(cause, 0, describe(cause));
	}

	public AccessException(int code, String message) {
		super(message);
		this.code = code;
	}

	public AccessException(Exception cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** The message of e, or its class name when it has none. */
	public static String describe(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
