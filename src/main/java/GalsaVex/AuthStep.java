package GalsaVex;

import java.net.URI;
import java.util.Hashtable;

/**
 * Gets an OAuth access token for the AuthScheme: OAuth and AzureAD by authorization code
 * (OAuthPKCE with PKCE), OAuthClient and AzureServicePrincipal by client credentials,
 * OAuthPassword by password, OAuthJWT by a JWT bearer assertion, Okta by the SAML assertion of
 * an Okta sign-in, Keycloak by code at the realm's endpoints. It is also the script operation
 * utiladoCloudOAuth (Operation GetOAuthAuthorizationURL or GetOAuthAccessToken, with GrantType).
 * Outputs: OAuthAccessToken, OAuthAccessTokenSecret, OAuthRefreshToken, ExpiresIn (or URL).
 */
public class AuthStep implements Script {

  public void execute(PathItem scope) throws AttributeException {
    Database db = (Database) scope.getObject("connection");
    String operation = scope.getInput("operation");
    String scheme = StringUtil.coalesce(HttpRequest.setting(scope, "AuthScheme"), "OAuth");
    HttpRequest req = HttpRequest.fromConnection(scope);
    setEndpoints(scope, db, req, scheme);
    String grant = StringUtil.coalesce(scope.getInput("grant_type"), scope.getInput("GrantType"));
    req.setGrantType(grant != null ? grant.toLowerCase() : scheme.matches("(?i)OAuthClient|AzureServicePrincipal") ? "client"
        : scheme.equalsIgnoreCase("OAuthPassword") ? "password" : scheme.equalsIgnoreCase("OAuthJWT") ? "jwt"
        : scheme.equalsIgnoreCase("Okta") ? "saml_2" : "code");
    boolean pkce = scheme.equalsIgnoreCase("OAuthPKCE");
    DefaultAuthHandler.Tokens store = new DefaultAuthHandler.Tokens(db);
    if ("GetOAuthAuthorizationURL".equalsIgnoreCase(operation)) {
      if (pkce) {
        // The verifier is kept at OAuthSettingsLocation for GetOAuthAccessToken.
        req.setCodeVerifier(PkceHelper.randomVerifier(false));
        store.set("PKCEVerifier", req.getCodeVerifier());
      }
      scope.setOutput("URL", authorizationUrl(scope, req));
      scope.complete();
      return;
    }
    switch (req.getGrantType()) {
      case "code":
        req.setCodeVerifier(pkce ? store.get("PKCEVerifier") : null);
        String code = StringUtil.coalesce(scope.getInput("Verifier"), HttpRequest.setting(scope, "OAuthVerifier"));
        if (StringUtil.isNullOrEmpty(code)) {
          if (operation != null) {
            throw ErrorFactory.configurationError("The Verifier input (the code from the authorization URL) is required to get an access token.");
          }
          code = signInWithBrowser(scope, db, req, pkce, store);
        }
        req.setAuthorizationCode(code);
        break;
      case "refresh":
        if (scheme.equalsIgnoreCase("Keycloak")) {
          new KeycloakTokenRefresh().execute(scope);
          return;
        }
        req.setTokenUrl(StringUtil.coalesce(HttpRequest.setting(scope, "OAuthRefreshTokenURL"), req.getTokenUrl()));
        break;
      case "jwt":
        req.setAuthorizationCode(jwtAssertion(scope, req));
        break;
      case "saml_2":
        // The Okta sign-in page carries the SAML response; it is exchanged at SSOExchangeURL.
        String page = new OktaAuthenticator(db).authenticate(scope);
        int at = page.indexOf("name=\"SAMLResponse\"");
        int value = at < 0 ? -1 : page.indexOf("value=\"", at);
        if (value < 0) {
          throw ErrorFactory.create("The Okta sign-in page has no SAML response.");
        }
        String saml = page.substring(value + 7, page.indexOf('"', value + 7));
        req.setAuthorizationCode(java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(java.util.Base64.getDecoder().decode(saml)));
        req.setTokenUrl(StringUtil.coalesce(HttpRequest.setting(scope, "SSOExchangeURL"), req.getTokenUrl()));
        break;
      default:
        break;
    }
    OAuthClient.requestToken(req, scope, !"Basic".equalsIgnoreCase(HttpRequest.setting(scope, "OAuthPasswordGrantMode")));
    output(scope, req);
  }

  /** Publishes the tokens of the session as the step's outputs. */
  static void output(PathItem scope, HttpRequest req) throws AttributeException {
    if (StringUtil.isNullOrEmpty(req.getAccessToken())) {
      throw ErrorFactory.create("The token endpoint returned no access token.");
    }
    scope.setOutput("OAuthAccessToken", req.getAccessToken());
    scope.setOutput("OAuthAccessTokenSecret", req.getTokenSecret());
    scope.setOutput("OAuthRefreshToken", req.getRefreshToken());
    scope.setOutput("ExpiresIn", req.getExpiresIn() < 0 ? "" : Integer.toString(req.getExpiresIn()));
    scope.complete();
  }

  /**
   * The endpoints of the scheme: AzureAD and AzureServicePrincipal use the Azure AD login of
   * AzureEnvironment and AzureTenant, Keycloak the endpoints the realm (KeycloakRealmURL)
   * publishes; OAuthAuthorizationURL and OAuthAccessTokenURL, when set, are used as they are.
   */
  static void setEndpoints(PathItem scope, Database db, HttpRequest req, String scheme) throws AttributeException {
    if (scheme.matches("(?i)AzureAD|AzureServicePrincipal")) {
      String env = StringUtil.coalesce(HttpRequest.setting(scope, "AzureEnvironment"), "GLOBAL").toUpperCase();
      String host = env.equals("CHINA") ? "https://login.chinacloudapi.cn" : env.startsWith("USGOVT") ? "https://login.microsoftonline.us" : "https://login.microsoftonline.com";
      String base = host + "/" + StringUtil.coalesce(HttpRequest.setting(scope, "AzureTenant"), "common") + "/oauth2/v2.0/";
      req.setAuthorizationUrl(StringUtil.coalesce(req.getAuthorizationUrl(), base + "authorize"));
      req.setTokenUrl(StringUtil.coalesce(req.getTokenUrl(), base + "token"));
      req.setScope(StringUtil.coalesce(req.getScope(), "https://storage.azure.com/.default" + (scheme.equalsIgnoreCase("AzureAD") ? " offline_access" : "")));
    } else if (scheme.equalsIgnoreCase("Keycloak") && StringUtil.isNullOrEmpty(req.getTokenUrl())) {
      String realm = HttpRequest.setting(scope, "KeycloakRealmURL");
      if (StringUtil.isNullOrEmpty(realm)) {
        throw ErrorFactory.configurationError("KeycloakRealmURL is required when AuthScheme is Keycloak.");
      }
      KeycloakJwks endpoints = new KeycloakClient(db, realm).loadConfiguration();
      req.setAuthorizationUrl(StringUtil.coalesce(req.getAuthorizationUrl(), endpoints.authorizationEndpoint));
      req.setTokenUrl(endpoints.tokenEndpoint);
    }
  }

  /** The authorization URL the user opens to sign in (with the PKCE challenge of the session). */
  static String authorizationUrl(PathItem scope, HttpRequest req) throws AttributeException {
    OAuthClient client = new OAuthClient(scope);
    client.setVersion(req.getOAuthVersion());
    client.setClientId(StringUtil.coalesce(req.getClientId(), ""));
    client.setGrantType("code");
    client.setSendRedirectUri(true);
    client.setCallbackUrl(StringUtil.coalesce(req.getCallbackUrl(), ""));
    String scopes = StringUtil.coalesce(scope.getInput("OAuthParam:scope"), req.getScope());
    if (!StringUtil.isNullOrEmpty(scopes)) {
      client.setParameter("scope", scopes);
    }
    if (!StringUtil.isNullOrEmpty(scope.getInput("State"))) {
      client.setParameter("state", scope.getInput("State"));
    }
    if (!StringUtil.isNullOrEmpty(req.getCodeVerifier())) {
      client.setCodeChallenge(PkceHelper.codeChallenge(req));
      client.setCodeChallengeMethod(PkceHelper.codeChallengeMethod(req));
    }
    return client.getAuthorizationUrl(req, req.getAuthorizationUrl(), new Hashtable());
  }

  /**
   * The code grant with a browser: OAuthRedirectListener takes the code at CallbackURL (plain
   * HTTP on this machine) while the user signs in at the authorization URL.
   */
  private static String signInWithBrowser(PathItem scope, Database db, HttpRequest req, boolean pkce, DefaultAuthHandler.Tokens store)
      throws AttributeException {
    req.setCallbackUrl(StringUtil.coalesce(req.getCallbackUrl(), "http://localhost:33333"));
    URI callback = URI.create(req.getCallbackUrl());
    if (!"http".equalsIgnoreCase(callback.getScheme())) {
      throw ErrorFactory.configurationError("The OAuth callback listener serves only http:// CallbackURLs on this machine; use one, or set OAuthVerifier.");
    }
    if (pkce) {
      req.setCodeVerifier(PkceHelper.randomVerifier(false));
      store.set("PKCEVerifier", req.getCodeVerifier());
    }
    String url = authorizationUrl(scope, req);
    OAuthRedirectListener listener = new OAuthRedirectListener(req);
    listener.setLocalPort(callback.getPort() < 0 ? 80 : callback.getPort());
    listener.setSuccessHtml("<html><body>Authorization completed. You may close this window.</body></html>");
    listener.setRedirectHtml("<html><body>Authorization failed.</body></html>");
    listener.start();
    try {
      if (db.getLogger() != null) {
        db.getLogger().log(1, LogCategories.AUTH, "Open this URL to sign in: {0}", url);
      }
      try {
        if (java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
          java.awt.Desktop.getDesktop().browse(URI.create(url));
        }
      } catch (Exception e) {
        // No browser here: the user opens the logged URL.
      }
      long end = System.currentTimeMillis() + 1000L * StringUtil.toInt(HttpRequest.setting(scope, "Timeout"), 60);
      while (StringUtil.isNullOrEmpty(req.getAuthorizationCode()) && req.getError() == null && System.currentTimeMillis() < end) {
        Thread.sleep(100);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } finally {
      listener.stop();
    }
    if (req.getError() != null) {
      throw ErrorFactory.create("The OAuth sign-in failed: " + req.getError() + " " + StringUtil.coalesce(req.getErrorDescription(), ""));
    }
    if (StringUtil.isNullOrEmpty(req.getAuthorizationCode())) {
      throw ErrorFactory.create("No authorization code arrived at " + req.getCallbackUrl() + " in time. Open " + url + " to sign in, or set OAuthVerifier.");
    }
    return req.getAuthorizationCode();
  }

  /**
   * A JWT bearer assertion (RS256) signed with the key of OAuthJWTCert (OAuthJWTCertType
   * PEMKEY_FILE, PEMKEY_BLOB, PFXFILE or JKSFILE): issuer the client, subject OAuthJWTSubject,
   * audience the token URL.
   */
  private static String jwtAssertion(PathItem scope, HttpRequest req) throws AttributeException {
    long now = System.currentTimeMillis() / 1000;
    String kid = HttpRequest.setting(scope, "OAuthJWTPublicKeyId");
    String header = "{\"alg\":\"RS256\",\"typ\":\"JWT\"" + (StringUtil.isNullOrEmpty(kid) ? "" : ",\"kid\":\"" + kid + "\"") + "}";
    String claims = "{\"iss\":\"" + req.getClientId() + "\",\"sub\":\"" + StringUtil.coalesce(HttpRequest.setting(scope, "OAuthJWTSubject"), req.getClientId())
        + "\",\"aud\":\"" + req.getTokenUrl() + "\",\"iat\":" + now + ",\"exp\":" + (now + 3600) + ",\"jti\":\"" + StringUtil.randomId() + "\"}";
    java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
    String body = b64.encodeToString(StringUtil.toBytes(header)) + "." + b64.encodeToString(StringUtil.toBytes(claims));
    SignatureBuilder signer = new SignatureBuilder();
    signer.setData(body);
    signer.setHashAlgorithm(SignatureBuilder.SHA256);
    signer.setPrivateKey(HttpRequest.setting(scope, "OAuthJWTCert"));
    signer.setKeyType(StringUtil.coalesce(HttpRequest.setting(scope, "OAuthJWTCertType"), "PEMKEY_FILE"));
    signer.setKeyPassword(HttpRequest.setting(scope, "OAuthJWTCertPassword"));
    signer.sign();
    return body + "." + b64.encodeToString(signer.getSignature());
  }
}
