package GalsaVex;

/**
 * Makes the settings of a Dropbox API request: the bearer token (OAuthAccessToken), the error
 * paths of Dropbox's JSON errors, the team space root when IncludeDropboxTeamResources is set,
 * and the API hosts moved to StorageBaseURL when it is given.
 */
public final class DropboxRequests {

  private DropboxRequests() {
  }

  /** noPathRoot: the request is sent without the team space root (the account lookup itself). */
  public static RequestSettings createRequest(ConnectRequest config, boolean noPathRoot) throws AttributeException {
    String base = config.getParam("StorageBaseURL");
    RequestSettings request = new RequestSettings(config.getSettings(), config.getConnectionContext()) {
      @Override
      public void setUrl(String url) {
        super.setUrl(UrlUtils.rebase(url, base));
      }
    };
    String token = StringUtil.coalesce(config.getParam("token"), config.getParam("OAuthAccessToken"));
    if (StringUtil.isEmpty(token)) {
      throw ErrorFactory.configurationError("OAuthAccessToken is required to connect to Dropbox.");
    }
    request.setAuthorization("Bearer " + token);
    request.setErrorMessageXPath("/json/error_summary");
    if (!noPathRoot && StringUtil.toBoolean(config.getParam("IncludeTeamResources"), false)) {
      request.addHeader("Dropbox-API-Path-Root", "{\".tag\": \"root\", \"root\": \"" + rootNamespace(config) + "\"}");
    }
    return request;
  }

  /** The id of the team space root of the account (users/get_current_account). */
  private static String rootNamespace(ConnectRequest config) throws AttributeException {
    RequestSettings request = createRequest(config, true);
    request.setUrl("https://api.dropboxapi.com/2/users/get_current_account");
    JsonDocument json = PathNormalizer.parseJson(HttpExecutor.execute(new HttpClientConnection(request), "POST"));
    json.seek("/json/root_info/root_namespace_id");
    return json.getValue();
  }
}
