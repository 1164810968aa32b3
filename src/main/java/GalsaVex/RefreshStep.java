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
    String scheme = StringUtil.coalesce(HttpRequest.setting(item, "AuthScheme"), "OAuth");
    if (scheme.equalsIgnoreCase("Keycloak")) {
      new KeycloakTokenRefresh().execute(item);
      return;
    }
    HttpRequest req = HttpRequest.fromConnection(item);
    AuthStep.setEndpoints(item, db, req, scheme);
    req.setGrantType("refresh");
    req.setTokenUrl(StringUtil.coalesce(HttpRequest.setting(item, "OAuthRefreshTokenURL"), req.getTokenUrl()));
    OAuthClient.requestToken(req, item, !"Basic".equalsIgnoreCase(HttpRequest.setting(item, "OAuthPasswordGrantMode")));
    AuthStep.output(item, req);
  }
}
