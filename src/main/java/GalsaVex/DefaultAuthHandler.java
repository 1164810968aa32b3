package GalsaVex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The OAuth flow of a storage with no flow of its own: the storage fills the settings, AuthStep
 * gets a token and RefreshStep refreshes it. Its sessions keep the tokens at
 * OAuthSettingsLocation.
 */
public class DefaultAuthHandler implements Result, AuthHandler {

  /** The AuthScheme values that sign in with OAuth here. */
  static final String OAUTH_SCHEMES = "(?i)OAuth|OAuthPKCE|OAuthClient|OAuthJWT|OAuthPassword|AzureAD|AzureServicePrincipal|Okta|Keycloak";

  private final StorageProvider provider;

  public DefaultAuthHandler() {
    this(null);
  }

  public DefaultAuthHandler(StorageProvider provider) {
    this.provider = provider;
  }

  public void prepare(Database session, PathItem scope, JsonNode arguments) throws AttributeException {
    if (provider != null) {
      provider.prepare(session, scope, arguments);
    }
  }

  public void authorize(Database session, PathItem scope, JsonNode arguments, AuthCallback callback) throws AttributeException {
    scope.execute(new AuthStep(), arguments, callback);
  }

  public void refresh(Database session, PathItem scope, JsonNode arguments, AuthCallback callback) throws AttributeException {
    scope.execute(new RefreshStep(), arguments, callback);
  }

  public void renew(Database session, PathItem scope, JsonNode arguments, AuthCallback callback) throws AttributeException {
    refresh(session, scope, arguments, callback);
  }

  public AuthSession createSession(Database session, JsonNode arguments) throws AttributeException {
    return new Tokens(session);
  }

  /** A setting of the request, else of the connection. */
  static String setting(JsonNode arguments, Database session, String name) throws AttributeException {
    String v = arguments == null ? null : arguments.get(name.toLowerCase());
    return StringUtil.isNullOrEmpty(v) ? session.getProperty(name) : v;
  }

  /**
   * Signs a storage request in as AuthScheme and InitiateOAuth ask: OFF uses OAuthAccessToken as
   * given; REFRESH refreshes an expired token; GETANDREFRESH also gets a new one when there is no
   * token or it cannot be refreshed. The token goes into the request settings as "token", with
   * the OAuth "version", where the stores read it.
   */
  public static void authenticate(StorageProvider provider, JsonNode arguments, Database session, PathItem scope) throws AttributeException {
    String scheme = StringUtil.coalesce(setting(arguments, session, "AuthScheme"), "NONE").trim();
    String initiate = StringUtil.coalesce(setting(arguments, session, "InitiateOAuth"), "OFF").trim().toUpperCase();
    if (!scheme.matches(OAUTH_SCHEMES) && !(scheme.equalsIgnoreCase("NONE") && !initiate.equals("OFF"))) {
      return;
    }
    if (!initiate.matches("OFF|REFRESH|GETANDREFRESH")) {
      throw ErrorFactory.configurationError("InitiateOAuth must be OFF, REFRESH or GETANDREFRESH, not '" + initiate + "'.");
    }
    Result auth = provider.createAuth(session, arguments);
    if (auth == null) {
      auth = new DefaultAuthHandler(provider);
    }
    AuthSession tokens = (auth instanceof AuthHandler ? (AuthHandler) auth : new DefaultAuthHandler(provider)).createSession(session, arguments);
    if (initiate.equals("OFF")) {
      if (StringUtil.isNullOrEmpty(tokens.get("OAuthAccessToken"))) {
        throw ErrorFactory.configurationError("OAuthAccessToken is required when InitiateOAuth is OFF (set InitiateOAuth to GETANDREFRESH to get a token).");
      }
    } else if (tokens.isExpired()) {
      // The steps read the stored refresh token from the request's settings.
      arguments.set("oauthrefreshtoken", tokens.get("OAuthRefreshToken"));
      if (!StringUtil.isNullOrEmpty(tokens.get("OAuthRefreshToken"))) {
        try {
          auth.refresh(session, scope, arguments, tokens.getCallback());
        } catch (AttributeException e) {
          if (!initiate.equals("GETANDREFRESH")) {
            throw e;
          }
          auth.authorize(session, scope, arguments, tokens.getCallback());
        }
      } else if (initiate.equals("GETANDREFRESH")) {
        auth.authorize(session, scope, arguments, tokens.getCallback());
      } else {
        throw ErrorFactory.configurationError("InitiateOAuth is REFRESH but there is no OAuthRefreshToken to refresh the access token with.");
      }
    }
    arguments.set("token", tokens.get("OAuthAccessToken"));
    arguments.set("tokensecret", tokens.get("OAuthAccessTokenSecret"));
    arguments.set("version", StringUtil.coalesce(setting(arguments, session, "OAuthVersion"), "2.0"));
  }

  /**
   * The tokens of a connection: those saved at OAuthSettingsLocation, else the connection's
   * OAuthAccessToken, OAuthRefreshToken, OAuthExpiresIn and OAuthTokenTimestamp. New tokens are
   * saved there.
   */
  static class Tokens implements AuthSession, AuthCallback {

    static final String[] NAMES = { "OAuthAccessToken", "OAuthAccessTokenSecret", "OAuthRefreshToken", "OAuthExpiresIn", "OAuthTokenTimestamp" };

    private final Properties values = new Properties();
    private final File file;

    Tokens(Database session) throws AttributeException {
      String location = session.getProperty("OAuthSettingsLocation");
      file = StringUtil.isNullOrEmpty(location) ? null : new File(expand(location));
      if (file != null && file.isFile()) {
        try (InputStream in = new FileInputStream(file)) {
          values.load(in);
        } catch (Exception e) {
          throw ErrorFactory.create("Cannot read the OAuth settings at OAuthSettingsLocation '" + file + "': " + e.getMessage());
        }
      }
      for (String name : NAMES) {
        String v = session.getProperty(name);
        if (!values.containsKey(name) && !StringUtil.isNullOrEmpty(v)) {
          values.setProperty(name, v);
        }
      }
    }

    /** %APPDATA% is the user's application data folder (the home folder where there is none). */
    private static String expand(String location) {
      String appData = StringUtil.coalesce(System.getenv("APPDATA"), System.getProperty("user.home"));
      String path = location.replace("%APPDATA%", appData);
      return File.separatorChar == '/' ? path.replace('\\', '/') : path;
    }

    public String get(String name) {
      return values.getProperty(name);
    }

    void set(String name, String value) throws AttributeException {
      if (value == null) {
        values.remove(name);
      } else {
        values.setProperty(name, value);
      }
      save();
    }

    public boolean isExpired() {
      if (StringUtil.isNullOrEmpty(get("OAuthAccessToken"))) {
        return true;
      }
      long expiresIn = StringUtil.toInt(get("OAuthExpiresIn"), 0);
      long created = StringUtil.isNullOrEmpty(get("OAuthTokenTimestamp")) ? 0 : Long.parseLong(get("OAuthTokenTimestamp").trim());
      return expiresIn > 0 && created > 0 && System.currentTimeMillis() >= created + expiresIn * 1000;
    }

    public AuthCallback getCallback() {
      return this;
    }

    public void onTokens(Item result) throws AttributeException {
      values.setProperty("OAuthAccessToken", StringUtil.coalesce(result.get("OAuthAccessToken"), ""));
      String secret = result.get("OAuthAccessTokenSecret");
      String refresh = result.get("OAuthRefreshToken");
      if (secret != null) {
        values.setProperty("OAuthAccessTokenSecret", secret);
      }
      // A grant that returns no new refresh token keeps the one it was refreshed with.
      if (!StringUtil.isNullOrEmpty(refresh)) {
        values.setProperty("OAuthRefreshToken", refresh);
      }
      values.setProperty("OAuthExpiresIn", StringUtil.coalesce(result.get("ExpiresIn"), ""));
      values.setProperty("OAuthTokenTimestamp", Long.toString(System.currentTimeMillis()));
      save();
    }

    private void save() throws AttributeException {
      if (file == null) {
        return;
      }
      try {
        if (file.getParentFile() != null) {
          file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
          values.store(out, "OAuth settings");
        }
      } catch (Exception e) {
        throw ErrorFactory.create("Cannot write the OAuth settings at OAuthSettingsLocation '" + file + "': " + e.getMessage());
      }
    }
  }

  /**
   * The scope an OAuth step runs in: the request's arguments (then the connection's settings) as
   * input; each completed output goes to the callback.
   */
  static class StepScope implements PathItem {

    private final PathItem outer;
    private final JsonNode arguments;
    private final AuthCallback callback;
    private Item result = new Item();

    StepScope(PathItem outer, JsonNode arguments, AuthCallback callback) {
      this.outer = outer;
      this.arguments = arguments;
      this.callback = callback;
    }

    public Object getObject(String name) throws AttributeException {
      return outer.getObject(name);
    }

    public String getInput(String name) throws AttributeException {
      return setting(arguments, (Database) outer.getObject("connection"), name);
    }

    public void setOutput(String name, String value) throws AttributeException {
      result.setValue(name, value);
    }

    public Item getResult() {
      return result;
    }

    /** A copy of the arguments, so the steps' own settings do not reach the request. */
    public JsonNode getSettings() throws AttributeException {
      Item copy = new Item();
      for (String name : arguments.getNames()) {
        copy.setValue(name, arguments.get(name));
      }
      return new RowWrapper(copy);
    }

    public void complete() throws AttributeException {
      Item done = result;
      result = new Item();
      callback.onTokens(done);
    }
  }
}
