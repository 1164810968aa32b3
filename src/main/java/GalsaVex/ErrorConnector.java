package GalsaVex;

/**
 * The error connector of a storage service: it knows the service's error responses and turns them
 * into errors. This driver has no service-specific error formats, so it finds none: every lookup
 * gives null and the generic errors are used.
 */
public class ErrorConnector {

  private final String id;
  private final ConnectionSettings config;
  private DbError.Builder builder;

  public ErrorConnector(String id, ConnectionSettings config) {
    this.id = id;
    this.config = config;
  }

  /** Logs an error that is about to be thrown, with what the request was. */
  public static void log(Exception e, String details) {
    ErrorLog.log(details == null ? e : StringUtil.describe(e) + " [" + details + "]");
  }

  public void setBuilder(DbError.Builder builder) {
    this.builder = builder;
  }

  /** The known error of an HTTP status; null when the service has none. */
  public AttributeException errorFor(int status, String message) {
    return null;
  }

  /** The service error in a response body; null when none is recognised. */
  public ErrorDetail parseError(byte[] response) {
    return null;
  }

  public String getMessage() {
    return null;
  }

  public String getCode() {
    return null;
  }
}
