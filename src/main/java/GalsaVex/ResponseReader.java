package GalsaVex;

/** Sends a request and reads its response body as text. */
public class ResponseReader {

  public String read(HttpClientConnection connection, String method) throws AttributeException {
    return HttpExecutor.execute(connection, method);
  }
}
