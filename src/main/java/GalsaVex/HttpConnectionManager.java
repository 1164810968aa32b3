package GalsaVex;

/** The keep-alive HTTP connection manager of a bundled HTTP client; not part of this driver. */
public abstract class HttpConnectionManager {

  public static HttpConnectionManager getInstance() {
    throw new UnsupportedOperationException("The HTTP connection manager is not part of this driver.");
  }

  public abstract void closeIdleConnections();
}
