package GalsaVex;

/** Builds the Authorization header of a request signed in with OAuth. */
public final class OAuthUtil {

  private OAuthUtil() {
  }

  /**
   * OAuth 2.0: "Bearer" (or the session's token type) and the access token; OAuth 1.0: the
   * signed "OAuth ..." header of the method and URL.
   */
  public static String buildAuthorization(HttpRequest request, String method, String url) throws AttributeException {
    OAuthClient client = new OAuthClient((PathItem) null);
    client.setVersion(request.getOAuthVersion());
    client.setAccessToken(request.getAccessToken());
    client.setClientId(StringUtil.coalesce(request.getClientId(), ""));
    client.setClientSecret(StringUtil.coalesce(request.getClientSecret(), ""));
    client.setTokenSecret(StringUtil.coalesce(request.getTokenSecret(), ""));
    client.setAuthHeaderPrefix(StringUtil.isNullOrEmpty(request.getTokenType()) ? null : request.getTokenType());
    if ("PLAINTEXT".equalsIgnoreCase(request.getSignatureMethod())) {
      client.setSignatureMethodType(2);
    }
    client.setContentType(request.getContentType());
    client.setPostBody(request.getPostData());
    return client.buildAuthorizedUrl(method, url);
  }
}
