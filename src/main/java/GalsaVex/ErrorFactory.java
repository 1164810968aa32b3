package GalsaVex;

import java.text.MessageFormat;

/** The errors of the storage code. Messages take {0}-style arguments. */
public final class ErrorFactory {

  /** A path that does not exist. */
  public static final int NOT_FOUND = 524290;
  /** A path that is not a directory. */
  public static final int NOT_DIRECTORY = 524291;
  /** A path the login may not read. */
  public static final int ACCESS_DENIED = 524292;

  private ErrorFactory() {
  }

  public static AuthException create(String message, Object... args) {
    return create(0, message, args);
  }

  public static AuthException create(int code, String message, Object... args) {
    return new AuthException(code, null, format(message, args), null);
  }

  /** A storage error for any failure (storage errors pass as they are). */
  public static AttributeException wrap(Throwable e) {
    return e instanceof AttributeException ? (AttributeException) e : new AuthException(0, null, e.getMessage() != null ? e.getMessage() : e.toString(), e);
  }

  /** A missing or wrong connection setting. */
  public static AuthException configurationError(String message) {
    return create(message);
  }

  public static AuthException notFound(String path, Exception cause) {
    return pathError(NOT_FOUND, "The file or directory '" + path + "' was not found.", cause);
  }

  public static AuthException notDirectory(String path, Exception cause) {
    return pathError(NOT_DIRECTORY, "'" + path + "' is not a directory.", cause);
  }

  public static AuthException notAFile(String path, Exception cause) {
    return pathError(NOT_DIRECTORY, "'" + path + "' is not a file.", cause);
  }

  public static AuthException accessDenied(String path, Exception cause) {
    return pathError(ACCESS_DENIED, "Access to '" + path + "' is denied.", cause);
  }

  public static AuthException notSupported() {
    return create("This operation is not supported by this storage.");
  }

  public static AuthException infoNotSupported() {
    return create("Deleting files is not supported by this storage.");
  }

  public static AuthException writeNotSupported() {
    return create("Writing files is not supported by this storage.");
  }

  private static AuthException pathError(int code, String message, Exception cause) {
    String detail = cause == null || cause.getMessage() == null ? "" : " " + cause.getMessage();
    return new AuthException(code, cause instanceof AuthException ? ((AuthException) cause).getStatusCode() : null, message + detail, cause);
  }

  private static String format(String message, Object... args) {
    return args == null || args.length == 0 ? message : MessageFormat.format(message.replace("'", "''"), args);
  }
}
