package GalsaVex;

/** Sends a request and returns its response body as text (the connection's own output, when set, gets the body instead). */
public final class HttpExecutor {

  private HttpExecutor() {
  }

  public static String execute(HttpClientConnection connection, String method) throws AttributeException {
    connection.execute(method);
    return connection.getResponseText();
  }
}
