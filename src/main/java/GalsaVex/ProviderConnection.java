package GalsaVex;

/** The connection a request handler works over. */
public interface ProviderConnection {
}
