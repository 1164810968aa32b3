package GalsaVex;

/**
 * The HTTP request a script serves (none in the driver: scripts run without an HTTP context).
 */
public interface HttpContext {

  interface Request {
    String getPath();
  }

  interface Response {
    void setStatus(int status, String message);

    int getStatus();

    void commit();
  }

  Request getRequest();

  Response getResponse();

  String getUser();

  boolean isAuthenticated();

  Object getSession();

  String getPath(String relative);

  AttributeAccessor createAccessor(String name, ExecContext context);
}
