package GalsaVex;

/**
 * The OAuth step that exchanges the refresh token for a new access token at
 * OAuthRefreshTokenURL (else OAuthAccessTokenURL); Keycloak refreshes at its realm
 * (KeycloakTokenRefresh).
 */
public class RefreshStep implements Script {

  @Override
  public void execute(PathItem item) throws AttributeException {
    Database db = (Database) item.getObject("connection");
    String scheme = StringUtil.coalesce(item.getInput("AuthScheme"), "OAuth");
    if (scheme.equalsIgnoreCase("Keycloak")) {
      new KeycloakTokenRefresh().execute(item);
      return;
    }
    HttpRequest req = HttpRequest.fromConnection(item);
    AuthStep.setEndpoints(item, db, req, scheme);
    req.setGrantType("refresh");
    req.setTokenUrl(StringUtil.coalesce(item.getInput("OAuthRefreshTokenURL"), req.getTokenUrl()));
    OAuthClient.requestToken(req, item, !"Basic".equalsIgnoreCase(item.getInput("OAuthPasswordGrantMode")));
    AuthStep.output(item, req);
  }
}
