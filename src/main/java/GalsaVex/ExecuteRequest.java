package GalsaVex;

/**
 * A statement to run with its options: MaxRows (0 = no limit), query timeout in seconds (0 = none)
 * and a cancel flag another thread may set.
 */
public class ExecuteRequest {
  private final SqlCommand command;
  private final int mode;
  private String text;
  private Object arguments;
  private int maxRows;
  private int queryTimeout;
  private long startedAt = System.currentTimeMillis();
  private volatile boolean cancelled;

  public ExecuteRequest(SqlCommand command, int mode) {
    this.command = command;
    this.mode = mode;
  }

  /** A request whose text is parsed on use. */
  public ExecuteRequest(String text, Object arguments, Object options, Object context) throws Exception {
    this(SqlCommand.parse(text), 1);
    this.text = text;
    this.arguments = arguments;
  }

  public SqlCommand getCommand() {
    return command;
  }

  public int getMode() {
    return mode;
  }

  public String getText() {
    return text != null ? text : command.getText();
  }

  public Object getArguments() {
    return arguments;
  }

  public int getMaxRows() {
    return maxRows;
  }

  public void setMaxRows(int maxRows) {
    this.maxRows = Math.max(0, maxRows);
  }

  public int getQueryTimeout() {
    return queryTimeout;
  }

  /** Seconds from now; the statement fails with QueryCancelledException when they have passed. */
  public void setQueryTimeout(int seconds) {
    this.queryTimeout = Math.max(0, seconds);
    this.startedAt = System.currentTimeMillis();
  }

  public void cancel() {
    cancelled = true;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /** Throws QueryCancelledException once the request was cancelled or its timeout has passed. */
  public void checkCancelled() throws QueryCancelledException {
    if (cancelled || (queryTimeout > 0 && System.currentTimeMillis() - startedAt >= queryTimeout * 1000L)) {
      cancelled = true;
      throw new QueryCancelledException();
    }
  }
}
