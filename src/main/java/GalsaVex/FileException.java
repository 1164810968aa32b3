package GalsaVex;

/**
 * A file or socket error: a numeric code and a message.
 */
public class FileException extends RuntimeException {
	private final int code;

	public FileException(int code, String message) {
		super(message);
		this.code = code;
	}

	public FileException(Exception cause) {
		super(AccessException.describe(cause), cause);
		this.code = 0;
	}

	public int getCode() {
		return code;
	}

	/** The code of a FileException, else 0. */
	public static int codeOf(Exception e) {
		return e instanceof FileException ? ((FileException) e).getCode() : 0;
	}
}
