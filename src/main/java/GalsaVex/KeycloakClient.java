package GalsaVex;

/** Reads the OpenID configuration of a Keycloak realm (KeycloakRealmURL). */
public class KeycloakClient {

  private final Database session;
  private final String realmUrl;

  public KeycloakClient(Database session, String realmUrl) {
    this.session = session;
    this.realmUrl = realmUrl;
  }

  /** GET {realm}/.well-known/openid-configuration: the token and authorization endpoints. */
  public KeycloakJwks loadConfiguration() throws AttributeException {
    JsonNode settings = new RowWrapper(new Item());
    PathNormalizer.applyConnectionSettings(settings, session);
    RequestSettings request = new RequestSettings(settings, session.getLogger());
    request.setUrl(realmUrl + (realmUrl.endsWith("/") ? "" : "/") + ".well-known/openid-configuration");
    request.setAccept("application/json");
    ResponseBuffer body = new ResponseBuffer();
    HttpClientConnection connection = new HttpClientConnection(request);
    connection.setOutput(body);
    connection.execute("GET");
    JsonDocument json = PathNormalizer.parseJson(body.getText());
    if (!json.hasPath("/json/token_endpoint")) {
      throw ErrorFactory.create("The Keycloak realm " + realmUrl + " names no token endpoint.");
    }
    KeycloakJwks endpoints = new KeycloakJwks();
    json.seek("/json/token_endpoint");
    endpoints.tokenEndpoint = json.getValue();
    if (json.hasPath("/json/authorization_endpoint")) {
      json.seek("/json/authorization_endpoint");
      endpoints.authorizationEndpoint = json.getValue();
    }
    return endpoints;
  }
}
