package GalsaVex;

/** Handles requests of one kind over a provider connection; the request types are its parameters. */
public abstract class BaseRequestHandler<Q, R, T> {

  protected ProviderConnection connection;

  protected BaseRequestHandler() {
  }

  protected BaseRequestHandler(ProviderConnection connection) {
    this.connection = connection;
  }
}
