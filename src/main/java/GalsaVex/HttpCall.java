package GalsaVex;

/** One JSON POST whose response is read by a JsonRequest. */
public class HttpCall {

  private final RequestSettings request;
  private final JsonRequest reader;
  private HttpClientConnection connection;
  private String body;

  public HttpCall(RequestSettings request, JsonRequest reader) {
    this.request = request;
    this.reader = reader;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void execute() throws AttributeException {
    request.setContentType("application/json");
    connection = new HttpClientConnection(request);
    connection.setBody(body);
    reader.parse(HttpExecutor.execute(connection, "POST"));
  }

  public void close() {
    if (connection != null) {
      connection.close();
    }
  }
}
