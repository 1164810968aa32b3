package GalsaVex;

/** Reports a failed storage request to the error log, unless its message is one of the ignored ones. */
public class ErrorReport {

  private final Exception error;
  private final String resource;
  private final int status;
  private String level = "ERROR";
  private boolean details;
  private String[] ignored = new String[0];

  public ErrorReport(Exception error, String resource, int status) {
    this.error = error;
    this.resource = resource;
    this.status = status;
  }

  /** The category of an HTTP status: HTTP for a status, else CORE. */
  public static ErrorCategory categoryFor(int status, int code) {
    return status > 0 ? ErrorCategory.HTTP : ErrorCategory.CORE;
  }

  public ErrorReport withLevel(String level) {
    this.level = level;
    return this;
  }

  public ErrorReport withDetails(boolean details) {
    this.details = details;
    return this;
  }

  public ErrorReport ignoring(String[] messages) {
    this.ignored = messages;
    return this;
  }

  public void send() {
    String message = StringUtil.describe(error);
    if (StringUtil.containsAny(message, true, ignored)) {
      return;
    }
    ErrorLog.log(level + " " + status + " " + resource + ": " + message + (details && error.getCause() != null ? " (" + StringUtil.describe(error.getCause()) + ")" : ""));
  }
}
