package GalsaVex;

import java.util.Hashtable;

/**
 * The OAuth session of one sign-in: the client, the endpoints, the grant, the PKCE verifier and
 * the tokens and response values the token endpoint returned.
 */
public class HttpRequest {

  private String oauthVersion = "2.0";
  private String grantType = "code";
  private String clientId;
  private String clientSecret;
  private String authorizationUrl;
  private String tokenUrl;
  private String callbackUrl;
  private String scope;
  private String authorizationCode;
  private String accessToken;
  private String tokenSecret;
  private String refreshToken;
  private int expiresIn = -1;
  private String codeVerifier;
  /** 1 = S256, 0 = plain. */
  private int codeChallengeMethod = 1;
  private String codeParameter = "code";
  private String error;
  private String errorDescription;
  private String errorUri;
  private String contentType;
  private String signatureMethod;
  private String tokenType;
  private String postData;
  private Hashtable config = new Hashtable();
  private final Hashtable<String, String> returnParams = new Hashtable<String, String>();
  private final Hashtable<String, String> responseParams = new Hashtable<String, String>();

  /**
   * The session from a row of request settings: "version", "token", "tokensecret" and the OAuth
   * connection settings (lower-case names).
   */
  public static HttpRequest create(JsonNode settings) throws AttributeException {
    HttpRequest r = new HttpRequest();
    r.oauthVersion = StringUtil.coalesce(settings.get("version"), StringUtil.coalesce(settings.get("oauthversion"), "2.0"));
    r.accessToken = StringUtil.coalesce(settings.get("token"), settings.get("oauthaccesstoken"));
    r.tokenSecret = StringUtil.coalesce(settings.get("tokensecret"), settings.get("oauthaccesstokensecret"));
    r.clientId = settings.get("oauthclientid");
    r.clientSecret = settings.get("oauthclientsecret");
    r.refreshToken = settings.get("oauthrefreshtoken");
    return r;
  }

  /** The session from the inputs of a call, else the connection's settings. */
  public static HttpRequest fromConnection(PathItem item) throws AttributeException {
    Database db = (Database) item.getObject("connection");
    HttpRequest r = new HttpRequest();
    r.oauthVersion = StringUtil.coalesce(input(item, db, "OAuthVersion"), "2.0");
    r.clientId = input(item, db, "OAuthClientId");
    r.clientSecret = input(item, db, "OAuthClientSecret");
    r.authorizationUrl = input(item, db, "OAuthAuthorizationURL");
    r.tokenUrl = input(item, db, "OAuthAccessTokenURL");
    r.callbackUrl = StringUtil.coalesce(item.getInput("CallbackURL"), db == null ? null : db.getProperty("CallbackURL"));
    r.scope = input(item, db, "Scope");
    r.accessToken = input(item, db, "OAuthAccessToken");
    r.refreshToken = input(item, db, "OAuthRefreshToken");
    return r;
  }

  private static String input(PathItem item, Database db, String name) throws AttributeException {
    return StringUtil.coalesce(item.getInput(name), db == null ? null : db.getProperty(name));
  }

  /** An input of the call, else the connection's setting of that name. */
  public static String setting(PathItem item, String name) throws AttributeException {
    return input(item, (Database) item.getObject("connection"), name);
  }

  public String getOAuthVersion() { return oauthVersion; }
  public void setOAuthVersion(String v) { oauthVersion = v; }
  public String getGrantType() { return grantType; }
  public void setGrantType(String v) { grantType = v; }
  public String getClientId() { return clientId; }
  public void setClientId(String v) { clientId = v; }
  public String getClientSecret() { return clientSecret; }
  public void setClientSecret(String v) { clientSecret = v; }
  public String getAuthorizationUrl() { return authorizationUrl; }
  public void setAuthorizationUrl(String v) { authorizationUrl = v; }
  public String getTokenUrl() { return tokenUrl; }
  public void setTokenUrl(String v) { tokenUrl = v; }
  public String getCallbackUrl() { return callbackUrl; }
  public void setCallbackUrl(String v) { callbackUrl = v; }
  public String getScope() { return scope; }
  public void setScope(String v) { scope = v; }
  public String getAuthorizationCode() { return authorizationCode; }
  public void setAuthorizationCode(String v) { authorizationCode = v; }
  public String getAccessToken() { return accessToken; }
  public void setAccessToken(String v) { accessToken = v; }
  public String getTokenSecret() { return tokenSecret; }
  public void setTokenSecret(String v) { tokenSecret = v; }
  public String getRefreshToken() { return refreshToken; }
  public void setRefreshToken(String v) { refreshToken = v; }
  public int getExpiresIn() { return expiresIn; }
  public void setExpiresIn(int v) { expiresIn = v; }
  public String getCodeVerifier() { return codeVerifier; }
  public void setCodeVerifier(String v) { codeVerifier = v; }
  public int getCodeChallengeMethod() { return codeChallengeMethod; }
  public String getCodeParameter() { return codeParameter; }
  public String getError() { return error; }
  public void setError(String v) { error = v; }
  public String getErrorDescription() { return errorDescription; }
  public void setErrorDescription(String v) { errorDescription = v; }
  public void setErrorUri(String v) { errorUri = v; }
  public String getContentType() { return contentType; }
  public void setContentType(String v) { contentType = v; }
  public String getSignatureMethod() { return signatureMethod; }
  public void setSignatureMethod(String v) { signatureMethod = v; }
  public String getTokenType() { return tokenType; }
  public void setTokenType(String v) { tokenType = v; }
  public String getPostData() { return postData; }
  public void setPostData(String v) { postData = v; }
  public Hashtable getConfig() { return config; }
  public void setConfig(Hashtable v) { config = v; }
  /** The query values the redirect brought back. */
  public Hashtable<String, String> getReturnParams() { return returnParams; }
  /** The values of the token response (refresh_token, id_token, expires_in, ...). */
  public Hashtable<String, String> getResponseParams() { return responseParams; }
}
