/*
 * Logs a user in through the OKTA authentication API and returns the page body fetched from the
 * SSO login URL. authenticate drives the flow. When reuseSid is set and a stored sid exists, it
 * tries that sid first. Otherwise it POSTs the credentials to /api/v1/authn. If no session token
 * comes back, it verifies the MFA factor that matches MFAType, using the returned state token. One
 * RequestSettings object is shared by every request in a call, so parameters set by one request
 * can remain for later ones. When reuseSid is set, the session id and its times are written back
 * as connection outputs.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OktaAuthenticator
{
  /** The host URL as extracted from {@code ssoUrl} */
  private final String host;
  /** The API token for OKTA */
  private final String apiToken;
  /** The login URL as specified by the user */
  private final String ssoUrl;
  /** The OKTA password */
  private final String password;
  /** The OKTA username */
  private final String username;
  /** The calculated session expiration time of the OKTA API session token */
  private ColorData sessionExpiresAt;
  /** The type of the multi-factor authentication */
  private final String mfaType;
  /** The pass code sent with the MFA verification request */
  private final String connectionInfo;
  /** True if this driver is allowed to use device tokens */
  private final boolean useDeviceToken;
  /** The {@code Database} instance to be used */
  private final Database settings;
  /** True if session reuse is enabled. */
  private boolean reuseSid = false;

  public OktaAuthenticator(Database settings)
  throws AttributeException {
    // Delegates to the two-argument constructor, passing the OKTA login URL that AuthConfig
    // derives from the same settings.
    this(new AuthConfig(settings).getLoginUrl(AuthProvider.OKTA), settings);
  }


  public OktaAuthenticator(String ssoUrl, Database settings)
  throws AttributeException {
    // Settings are kept because getDeviceToken and createHttpClient read them long after
    // construction.
    this.settings = settings;
    AuthConfig config = new AuthConfig(settings);

    // check for valid SSO URL
    this.ssoUrl = ssoUrl;
    if (StringUtil.isEmpty(this.ssoUrl)) {
      // An empty SSO URL fails at once, since the host, every API URL and the final login GET all
      // come from it.
      throw ErrorFactory.create(327683, "The SSO Login URL must be specified when using OKTA.");
    }

    try {
      // Any failure while extracting the host is rethrown through ErrorFactory.wrap; the host
      // prefixes every /api/v1 URL built in this class.
      this.host = new HostResolver(this.ssoUrl).resolveHost();
    } catch (Exception ex) {
      throw ErrorFactory.wrap(ex);
    }

    // API token is optional
    this.apiToken = config.getFirst(new String[] { "OktaApiToken", "APIToken" });

    // check for valid user
    this.username = config.getUsername();
    this.password = config.getPassword();
    // Username and password are both required here, so later authn requests never go out without
    // credentials.
    if (StringUtil.isEmpty(this.username)) {
      throw ErrorFactory.create(327683, "User is required when using OKTA authentication scheme!");
    }
    if (StringUtil.isEmpty(this.password)) {
      throw ErrorFactory.create(327683, "Password is required when using OKTA authentication scheme!");
    }

    // MFAType defaults to OktaVerify; selectFactor turns it into a factor type and provider pair.
    this.mfaType = config.get("MFAType", "OktaVerify");
    // This pass code is sent unchanged as passCode by the first MFA verify request.
    this.connectionInfo = config.getPassCode();

    // Determine if we should use a device token
    this.useDeviceToken = config.isDeviceToken();
  }


  /**
   * Tries the stored sid first; any AttributeException from that path is swallowed so a full login runs
   * instead.
   */
  public String authenticate(PathItem ci)
  throws AttributeException {
    // A new options object is built per authenticate call and reused by every request below;
    // sendRequest overwrites its URL each time.
    RequestSettings options = createHttpClient();

    // reuse a previous session if possible
    HttpResponse previousLoginResponse = null;
    HttpResponse loginResponse = null;
    // The _sid property is the value storeSession writes as an output, so reuse depends on an
    // earlier successful store.
    String sid = settings.getProperty("_sid");
    if (this.reuseSid && !StringUtil.isEmpty(sid)) {
      try {
        // refreshSession returns null when less than half the session lifetime has passed; the sid
        // is still used for the GET below, and the null later forces session data to be fetched
        // again before storing.
        previousLoginResponse = refreshSession(settings, options, sid);
        // If this GET succeeds, loginResponse is non-null and the full credential login below is
        // skipped.
        loginResponse = getWithSid(options, sid, ssoUrl);
      }
      catch (AttributeException ex) {}
    }

    // perform login if we were unable to reuse a session
    if (loginResponse == null) {
      // initiateAuthn yields either a session token at once or a state token with the enrolled
      // factors and policy needed for the MFA step.
      AuthState state = initiateAuthn(options);
      String token = null;
      if (state.sessionToken == null)
        token = initiateMfaChallenge(options, state);
      else
        token = state.sessionToken;
      // The session token travels as a query parameter on the SSO URL, and the body of this GET is
      // what authenticate finally returns.
      loginResponse = getWithSessionToken(options, token, this.ssoUrl);
    }

    // store session data for future use
    if (reuseSid) {
      // With no refresh response, from a fresh login or a skipped refresh, the sid is read from
      // the login cookies and /api/v1/sessions/me supplies the timestamps to store.
      if (previousLoginResponse == null) {
        SessionResult sessionResult = fetchSession(ci, options, loginResponse);
        sid = sessionResult.sid;
        previousLoginResponse = sessionResult.response;
      }
      // storeSession throws on an empty sid, so with reuse enabled a login whose cookies lack sid
      // fails here.
      storeSession(ci, sid, previousLoginResponse);
    }

    // return the login HTML response
    return StringUtil.unquote(ResponseDecoder.decode(loginResponse.body));
  }


  private HttpResponse refreshSession(Database settings, RequestSettings options, String sid) throws AttributeException {
    // Without a stored expiry both the halfway and the expiry checks are skipped and the refresh
    // request is sent straight away.
    String expirationTimeString = settings.getProperty("_sid_expires_at");
    if (!StringUtil.isEmpty(expirationTimeString)) {
      // Determine if we're halfway through the session lifetime and should refresh the session
      ColorData expirationTime = ColorData.parse(expirationTimeString, true, false);
      String createdAtString = settings.getProperty("_sid_created_at");
      ColorData now = ColorData.now();
      if (!StringUtil.isEmpty(createdAtString)) {
        ColorData createdAt = ColorData.parse(createdAtString, true, false);
        // Example: created 10:00 and expiring 12:00 give a two-hour lifetime; at 10:30 elapsed is
        // 30 minutes, under one hour, so null is returned and no refresh is sent. Without a
        // creation time this check is skipped.
        long sessionLifetime = expirationTime.toMillis() - createdAt.toMillis();
        long sessionElapsedTime = now.toMillis() - createdAt.toMillis();
        if (sessionElapsedTime < sessionLifetime / 2) {
          return null;
        }
      }

      // Add extra minute for clock variance
      now.addSeconds(60);
      // At 11:30 the check time becomes 11:31; only a compareTo result of exactly 1, meaning
      // expiry after that time, lets the refresh go ahead, and any other result throws.
      if (expirationTime.compareTo(now) != 1) {
        throw ErrorFactory.create(0, "OKTA SID has expired. Please re-authenticate.");
      }
    }

    try {
      options.setParam("sid", sid);
      // The sid is sent as a request parameter to the refresh endpoint, and the finally block
      // clears every parameter on the shared options afterwards, whether or not the request
      // succeeds.
      String url = "https://" + this.host + "/api/v1/sessions/me/lifecycle/refresh";
      return sendRequest(url, null, "POST", options);
    }
    finally {
      options.getParams().clear();
    }
  }


  private SessionResult fetchSession(PathItem ci, RequestSettings options, HttpResponse loginResponse)
  throws AttributeException {
    // extract session info from response headers
    String sid = "";
    // These entries are the response cookies captured by sendRequest; a String value is a single
    // cookie and a Vector holds several values under one name.
    Enumeration keys = loginResponse.headers.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      Object value = loginResponse.headers.get(key);
      if (value instanceof String) {
        // For the sid cookie only the part before the first semicolon is kept, e.g. abc123;Path=/
        // gives abc123.
        if (StringUtil.equals(key, "sid"))
          sid = StringUtil.split((String) value, ";")[0]; // extract sid portion of the value
        // Every cookie is copied into the request parameters so the following sessions/me call
        // carries the login session.
        options.setParam(key, (String) value);
      }
      else if (value instanceof Vector) {
        Vector params = (Vector) value;
        for (Object param : params) {
          options.setParam(key, (String) param);
        }
      }
    }

    // perform request for session info
    String url = "https://" + this.host + "/api/v1/sessions/me";
    HttpResponse sessionResponse = null;
    // The response is paired with the sid parsed above, since storeSession needs both.
    sessionResponse = sendRequest(url, null, "GET", options);
    return new SessionResult(sessionResponse, sid);
  }


  private void storeSession(PathItem ci, String sid, HttpResponse sessionResponse)
  throws AttributeException {
    // An empty sid stops the store before anything is written, so no timestamps are saved either.
    if (StringUtil.isEmpty(sid)) {
      throw ErrorFactory.create(327685, "Unable to retrieve SID from OKTA response.");
    }

    ci.setOutput("_sid", sid);
    // extract session info from response body (already loaded by sendRequest())
    JsonDocument json = new JsonDocument();
    json.setStrict(true);
    json.load(sessionResponse.body);
    json.parse();
    // store expiration time
    if (json.hasPath("/json/expiresAt")) {
      json.seek("/json/expiresAt");
      String expirationTime = StringUtil.asString(json.getValue(), true);
      ci.setOutput("_sid_expires_at", expirationTime);
    }
    // Store time of session creation
    if (json.hasPath("/json/createdAt")) {
      json.seek("/json/createdAt");
      String createdAt = StringUtil.asString(json.getValue(), true);
      ci.setOutput("_sid_created_at", createdAt);
    }

    // reset connection to push settings to store
    if (StringUtil.toBoolean(ci.getInput("PUSH_SID"), false))
      ci.complete();
  }


  private AuthState initiateAuthn(RequestSettings options)
  throws AttributeException {
    // perform request for session token
    String apiUrl = "https://" + this.host + "/api/v1/authn";
    // The body carries username, password, two option flags and, when enabled, a device token.
    String jsonBody = buildAuthnRequest();
    HttpResponse response = sendRequest(apiUrl, jsonBody, "POST", options);

    // parse HTTP response
    JsonDocument json = new JsonDocument();
    json.setStrict(true);
    json.load(response.body);
    json.parse();

    // A sessionToken in the reply means no MFA is needed; a non-empty expiresAt is parsed into
    // sessionExpiresAt. Any exception thrown while reading these values sends control to the MFA
    // branch in the catch.
    try {
      json.seek("/json/sessionToken");
      String token = StringUtil.asString(json.getValue(), true);
      // check for expiration time
      json.seek("/json/expiresAt");
      String expirationTime = StringUtil.asString(json.getValue(), true);
      if (!StringUtil.isEmpty(expirationTime)) {
        this.sessionExpiresAt = ColorData.parse(StringUtil.asString(json.getValue(), true));
      }
      return new AuthState(null, token);
    }
    catch (Exception ex) {
      // no session token, so extract state token for MFA part of authn process
      json.seek("/json/stateToken");
      // The state token identifies the pending login and is echoed back by buildMfaRequest.
      String state = StringUtil.asString(json.getValue(), true);
      AuthState authState = new AuthState(state, null);
      // parseFactors throws when the user has no enrolled factor, so such a login fails here.
      parseFactors(authState, json);
      parsePolicy(authState, json);
      return authState;
    }
  }


  private String buildAuthnRequest()
  throws AttributeException {
    JsonBuilder json = new JsonBuilder();
    json.setPretty(false);
    json.put("/json/username", this.username, JsonType.STRING);
    json.put("/json/password", password, JsonType.STRING);
    // Both option flags use JsonType.BOOLEAN so they are written as booleans rather than the
    // string true.
    json.put("/json/options/multiOptionalFactorEnroll", "true", JsonType.BOOLEAN);
    json.put("/json/options/warnBeforePasswordExpired", "true", JsonType.BOOLEAN);
    if (useDeviceToken) {
      // The device token is included only when the connection enables device tokens.
      json.put("/json/context/deviceToken", getDeviceToken(), JsonType.STRING);
    }
    return json.toString();
  }


  private String getDeviceToken() {
    // This default is returned unencoded when HTTPTestFile is set, and is encoded when generate
    // throws, because any Throwable from generation is ignored.
    String method = "00000000"; // default if token generation fails
    if (!StringUtil.isEmpty(settings.getProperty("HTTPTestFile"))) {
      return method; // no device token is generated when a test file is configured
    }
    try {
      method = DeviceTokens.generate();
    }
    catch (Throwable ex) {}
    return DeviceTokens.encode(method);
  }


  private void parseFactors(AuthState authState, JsonDocument json)
  throws AttributeException {
    // determine if user has enrolled in requested MFA type
    json.seek("/json/_embedded/factors");
    // Array elements are addressed with 1-based indexes, so the loop runs from 1 through n.
    int n = json.count();
    if (n == 0) {
      throw ErrorFactory.create(327685, "No factor is enrolled in OKTA.");
    }

    for (int i = 1; i < n + 1; i++) {
      json.seek("/json/_embedded/factors/[" + i + "]/provider");
      String provider = StringUtil.asString(json.getValue(), true);
      json.seek("/json/_embedded/factors/[" + i + "]/factorType");
      String factorType = StringUtil.asString(json.getValue(), true);
      json.seek("/json/_embedded/factors/[" + i + "]/_links/verify/href");
      String verifyUrl = StringUtil.asString(json.getValue(), true);
      // Factors keep the reply's order, and selectFactor returns the first one that matches.
      authState.factors.add(new MfaFactor(provider, factorType, verifyUrl));
    }
  }


  private void parsePolicy(AuthState authState, JsonDocument json) {
    // read the optional policy settings as key/value pairs
    if (json.hasPath("/json/_embedded/policy")) {
      json.seek("/json/_embedded/policy");
      int n = json.count();
      for (int i = 1; i < n + 1; i++) {
        // Each policy entry is stored under its own key with its value as a string;
        // appendRememberDevice later looks up allowRememberDevice here.
        json.seek("/json/_embedded/policy/[" + i + "]/");
        String key = json.key();
        String value = StringUtil.asString(json.getValue(), true);
        authState.policy.put(key, value);
      }
    }
  }


  private String initiateMfaChallenge(RequestSettings options, AuthState authState)
  throws AttributeException {
    // find the factor that matches the selected MFAType
    MfaFactor factor = selectFactor(authState);
    // A null factor means no enrolled factor matched the type and provider derived from MFAType.
    if (factor == null) {
      throw ErrorFactory.create(327683, "Unable to find the specified MFAType: {0}.", this.mfaType);
    }
    // appendRememberDevice may change factor.verifyUrl, so it must run before the request below
    // reads that URL.
    appendRememberDevice(factor, authState);

    // build the request to initiate an MFA challenge
    HttpResponse response = null;
    try {
      response = sendRequest(factor.verifyUrl, buildMfaRequest(authState, connectionInfo), "POST", options);
    }
    // on Okta error 'E0000068' the request is sent again with an empty pass code
    catch (AttributeException ex) {
      // Only an error whose message contains E0000068 gets one retry, with an empty pass code; any
      // other error propagates unchanged.
      if (ex.getMessage().contains("E0000068")) {
        response = sendRequest(factor.verifyUrl, buildMfaRequest(authState, ""), "POST", options);
      }
      else {
        throw ex;
      }
    }

    // parse HTTP response
    JsonDocument json = new JsonDocument();
    String factorResult = null;
    try {
      json.setStrict(true);
      json.load(response.body);
      json.parse();

      // check for an initiated challenge or a returned session token
      if (json.hasPath("/json/status")) {
        json.seek("/json/status");
        String status = StringUtil.asString(json.getValue(), true);
        // MFA_CHALLENGE means a code was requested but not verified, so the connection fails and
        // asks for a retry with MFAPassCode set.
        if (StringUtil.equals(status, "MFA_CHALLENGE")) {
          throw ErrorFactory.create(327683,
              "MFA challenge initiated. We could not retrieve an access token, but we have "
              + "executed a request for your MFA code. Please check your MFA device, extract the pass code and "
              + "re-initiate the connection with pass code provided via MFAPassCode connection property.");
        }
        else if (json.hasPath("/json/sessionToken")) {
          json.seek("/json/sessionToken");
          factorResult = StringUtil.asString(json.getValue(), true);
        }
      }

      // A missing status, or a status reply without sessionToken, leaves factorResult empty and
      // fails here.
      if (StringUtil.isEmpty(factorResult)) {
        throw ErrorFactory.create(327685, "Unable to initiate MFA challenge.");
      }
    }
    finally {
      // The document is closed on success and on every thrown error alike.
      json.close();
    }
    return factorResult;
  }


  private String buildMfaRequest(AuthState authState, String passCode)
  throws AttributeException {
    JsonBuilder json = new JsonBuilder();
    json.setPretty(false);
    json.put("/json/stateToken", authState.stateToken, JsonType.STRING);
    // The pass code may be empty, as in the E0000068 retry.
    json.put("/json/passCode", passCode, JsonType.STRING);
    return json.toString();
  }


  private void appendRememberDevice(MfaFactor factor, AuthState authState)
  throws AttributeException {
    // Determine whether the policy allows remembering the device
    boolean allowDeviceTokens = StringUtil.parseBoolean(authState.policy.get("allowRememberDevice"), false);

    if (useDeviceToken && allowDeviceTokens) {
      String query = "rememberDevice=true";
      if (StringUtil.contains(factor.verifyUrl, "?", true)) {
        factor.verifyUrl += "&" + query;
      }
      else {
        factor.verifyUrl += "?" + query;
      }
    }
  }

  private HttpResponse getWithSid(RequestSettings options, String sid, String OktaUrl)
  throws AttributeException {
    String url = StringUtil.format("{0}", new String[] { OktaUrl });
    // The sid goes as a request parameter on the shared options, beside the unchanged URL.
    options.setParam("sid", sid);
    return sendRequest(url, null, "GET", options);
  }


  private HttpResponse getWithSessionToken(RequestSettings options, String sessionToken, String oktaUrl)
  throws AttributeException {
    String url = StringUtil.format("{0}?sessionToken={1}", new String[] { oktaUrl, sessionToken });
    return sendRequest(url, null, "GET", options);
  }


  private HttpResponse sendRequest(String url, String body, String verb, RequestSettings options)
  throws AttributeException {
    options.setUrl(url);
    // Auth type is forced to None on every call; when an API token exists it is sent as an SSWS
    // Authorization value instead.
    options.setAuthType("None");
    if(!StringUtil.isEmpty(this.apiToken)) {
      options.setAuthorization("SSWS " + this.apiToken);
    }

    // create http connection
    HttpClientConnection connection = new HttpClientConnection(options);

    // add body if included
    if (!StringUtil.isEmpty(body)) {
      // The JSON content type is set only when a non-empty body is attached.
      connection.setBody(body);
      options.setContentType("application/json");
    }

    // call web service
    try {
      // The reply is buffered as text and returned with the response cookies, which callers read
      // through the headers field.
      ResponseBuffer buffer = new ResponseBuffer();
      connection.setOutput(buffer);
      connection.execute(verb);
      String jsonResponse = buffer.getText();
      return new HttpResponse(connection.getResponseCookies(), jsonResponse);
    }
    finally {
      try {
        // Failures from clear are ignored so they never replace the result or an exception from
        // execute.
        connection.clear();
      }
      catch (Exception ex) {}
    }
  }


  private MfaFactor selectFactor(AuthState authState) {
    String factorType = "";
    String provider = "";
    // OktaVerify and GoogleAuthenticator share token:software:totp and differ only by provider; an
    // unrecognised MFAType leaves both criteria empty.
    if (StringUtil.equals(this.mfaType, "OktaVerify")) {
      factorType = "token:software:totp";
      provider = "OKTA";
    }
    else if (StringUtil.equals(this.mfaType, "GoogleAuthenticator")) {
      factorType = "token:software:totp";
      provider = "GOOGLE";
    }
    else if (StringUtil.equals(this.mfaType, "Email")) {
      factorType = "email";
      provider = "OKTA";
    }
    else if (StringUtil.equals(this.mfaType, "SMS")) {
      factorType = "sms";
      provider = "OKTA";
    }

    // locate the MFA factor
    for (int i = 0; i < authState.factors.size(); i++) {
      MfaFactor factor = authState.factors.get(i);
      // The first factor matching both factor type and provider is returned.
      if (StringUtil.equals(factorType, factor.factorType) && StringUtil.equals(factor.provider, provider)) {
        return factor;
      }
    }
    return null;
  }


  private RequestSettings createHttpClient()
  throws AttributeException {
    JsonNode http = new RowWrapper(new Item());
    // Connection settings are applied to a fresh item before the request options are built from
    // it.
    PathNormalizer.applyConnectionSettings(http, settings);
    RequestSettings options = new RequestSettings(http, settings.getLogger());
    Hashtable errorPaths = new Hashtable();
    // These paths point the request options at errorSummary and errorCode in Okta's JSON error
    // replies.
    errorPaths.put("errormessagepath", new String[] { "/json/errorSummary" });
    errorPaths.put("errorcodepath", new String[] { "/json/errorCode" });
    options.setErrorPaths(errorPaths);

    // Okta-specific HTTP call config
    String[] secrets = { "sessionToken", "JSESSIONID", "stateToken", "X-UserToken", "deviceToken" };
    // The listed names are redacted in both headers and cookies, and redaction is switched on
    // together with debug output.
    StringUtil.addAll(options.getRedactedHeaders(), secrets);
    StringUtil.addAll(options.getRedactedCookies(), secrets);
    options.setDebugEnabled(true);
    options.setRedactEnabled(true);
    return options;
  }
  
  /**
   * Pairs a sessions/me response with the sid taken from the login cookies.
   */
  final static class SessionResult {
    public final HttpResponse response;
    public final String sid;
    
    public SessionResult(HttpResponse response, String sid) {
      this.response = response;
      this.sid = sid;
    }
  }
  
  /**
   * headers holds what sendRequest got from getResponseCookies, and body is the reply text.
   */
  final static class HttpResponse {
    public final Hashtable headers;
    public final String body;
    
    public HttpResponse(Hashtable headers, String body) {
      this.headers = headers;
      this.body = body;
    }
  }

  /**
   * verifyUrl is not final so appendRememberDevice can add its query parameter.
   */
  final class MfaFactor {
    public final String provider;
    public final String factorType;
    public String verifyUrl;

    public MfaFactor(String provider, String factorType, String verifyUrl) {
      this.provider = provider;
      this.factorType = factorType;
      this.verifyUrl = verifyUrl;
    }
  }

  /**
   * initiateAuthn sets sessionToken for a direct login and stateToken otherwise; authenticate
   * picks the MFA path when sessionToken is null.
   */
  final class AuthState {
    public final String stateToken;
    public final String sessionToken;
    public ArrayList<MfaFactor> factors;
    public Hashtable<String, String> policy;

    public AuthState(String stateToken, String sessionToken) {
      this.stateToken = stateToken;
      this.sessionToken = sessionToken;
      this.factors = new ArrayList<MfaFactor>();
      this.policy = new Hashtable<String, String>();
    }
  }
}
