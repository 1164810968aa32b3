package GalsaVex;

/**
 * RequestHandler for Access data access requests.
 */
class AccessRequestHandler extends BaseRequestHandler<AccessQuery, AccessResult, AccessRequest> implements RequestProcessor {
  /**
   * Creates a new AccessRequestHandler.
   * 
   * @param connection
   *          The connection to use.
   */
  public AccessRequestHandler(ProviderConnection connection) {
    // All request handling comes from the base class; this class only fixes its type parameters.
    super(connection);
  }

}
