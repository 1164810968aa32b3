package GalsaVex;

/** Handles requests of one kind over a provider connection; the request types are its parameters. */
public abstract class BaseRequestHandler<Q, R, T> {

  protected ProviderConnection connection;

  protected BaseRequestHandler() {
  }

  protected BaseRequestHandler(ProviderConnection connection) {
    this.connection = connection;
  }

  // ---- token request handlers (PropertyRequestHandler) ----

  /** The settings of the token request the item describes. */
  public RequestSettings prepareRequest(RequestItem item) throws AttributeException {
    return new RequestSettings(item.getSettings(), null);
  }

  /** The resource the token is requested for; none by default. */
  public String getResource() {
    return null;
  }
}
