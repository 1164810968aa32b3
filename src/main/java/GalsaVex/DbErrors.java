package GalsaVex;

/** Turns DbError values into the exceptions the driver throws. */
public class DbErrors {

  private DbErrors() {
  }

  public static SqlAccessException create(DbError error) {
    return new SqlAccessException(error.getMessage(), error.getCode());
  }

  /** An SQLException carrying the message of any throwable (SQL exceptions of the driver pass as they are). */
  public static SqlAccessException wrap(Throwable t) {
    return t instanceof SqlAccessException ? (SqlAccessException) t : create(new DbError(String.valueOf(t.getMessage() != null ? t.getMessage() : t)));
  }

  public static SqlAccessException wrap(DbError error) {
    return create(error);
  }

  /** A service error reported by the given endpoint, as a script-engine error (code = error code). */
  public static AttributeException create(DbError error, Connection endpoint) {
    return new AttributeException(String.valueOf(error.getCode()), error.getMessage());
  }

  /** An error for an operation that is not supported. */
  public static UnsupportedOperationException wrapUnsupported(DbError error) {
    return new UnsupportedOperationException(error.getMessage());
  }

  /** The error's exception, caused by e. */
  /** The error with the reason e gives (its innermost message) added, and e as its cause. */
  public static SqlAccessException wrap(Exception e, DbError error) {
    Throwable root = e;
    while (root.getCause() != null && root.getCause() != root) {
      root = root.getCause();
    }
    String reason = root.getMessage() != null ? root.getMessage() : root.toString();
    SqlAccessException ex = new SqlAccessException(error.getMessage() + " (" + reason + ")", error.getCode());
    ex.initCause(e);
    return ex;
  }

  /** An unchecked exception carrying e (e itself when it is unchecked already). */
  public static RuntimeException toRuntime(Exception e) {
    return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e.getMessage(), e);
  }

  /** Whether the error says an operation is not supported (system tables). */
  public static boolean isUnsupported(Exception e) {
    return StringUtil.findCause(e, UnsupportedOperationException.class) != null;
  }

  /** Whether a metadata lookup may skip the error: an unsupported operation. */
  public static boolean isIgnorable(Exception e) {
    return isUnsupported(e);
  }

  /** The service status code (such as "404") of a storage error, else null. */
  public static String getStatusCode(Exception e) {
    return e instanceof AuthException ? ((AuthException) e).getStatusCode() : null;
  }

  /** Whether the storage server could not be reached. */
  public static boolean isConnectionError(Exception e) {
    return StringUtil.findCause(e, java.net.ConnectException.class) != null || StringUtil.findCause(e, java.net.UnknownHostException.class) != null;
  }

  public static boolean isTimeout(Exception e) {
    return StringUtil.findCause(e, java.net.http.HttpTimeoutException.class) != null || StringUtil.findCause(e, java.net.SocketTimeoutException.class) != null;
  }

  public static boolean isCanceled(Exception e) {
    return StringUtil.findCause(e, InterruptedException.class) != null || StringUtil.findCause(e, java.util.concurrent.CancellationException.class) != null;
  }

  /** An error of the category with the message. */
  public static SqlAccessException create(ErrorCategory category, String message) {
    return create(new DbError(category, message));
  }

  /** An error of the category with the formatted message ({0}, {1}, ...), caused by e. */
  public static SqlAccessException build(ErrorCategory category, Exception e, String message, Object[] args) {
    return wrap(e, new DbError(category, StringUtil.format(message, args)));
  }
}
