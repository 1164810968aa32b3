package GalsaVex;

/**
 * The HTTP context of the current thread, if a server set one.
 */
public class HttpContextProvider {

  private static final ThreadLocal<HttpContext> CURRENT = new ThreadLocal<HttpContext>();

  public static HttpContext getContext() {
    return CURRENT.get();
  }

  public static void setContext(HttpContext context) {
    CURRENT.set(context);
  }
}
