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

  /** Whether the error is the driver's own SQL error, passed on as it is. */
  public static boolean shouldRethrow(Exception e) {
    return e instanceof SqlAccessException;
  }

  /** A storage error carrying a DbError. */
  public static AuthException fromError(DbError error) {
    AuthException e = new AuthException(error.getCode(), error.getAttributes().get("http.status_code"), error.getMessage(), null);
    e.getErrors().add(error);
    return e;
  }

  /** A storage error with the DbError's message, caused by e. */
  public static AuthException wrap(Exception e, DbError error) {
    AuthException ex = new AuthException(error.getCode(), error.getAttributes().get("http.status_code"), error.getMessage(), e);
    ex.getErrors().add(error);
    return ex;
  }

  /** Adds a parsed service error to the exception's errors. */
  public static void attachDetail(AuthException e, ErrorDetail detail) {
    e.getErrors().add(detail);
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

  public static AuthException deleteNotSupported() {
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

  // ---- cloud stores ----

  /** The service refused the credentials (HTTP 401). */
  public static AuthException unauthorized(String message, Exception cause) {
    return new AuthException(0, "401", "The service refused the credentials: " + message, cause);
  }

  /** A missing container or bucket (kind) of the given name. */
  public static AuthException notFound(String kind, String name, Exception cause) {
    return pathError(NOT_FOUND, "The " + kind + " '" + name + "' was not found.", cause);
  }
}
