package GalsaVex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings of one HTTP request sent by HttpClientConnection: URL, headers and body type, and,
 * from the request's settings, the login (User, Password, AuthScheme Basic or Digest), Timeout,
 * the proxy (ProxyServer, ProxyPort, ProxyUser, ProxyPassword, ProxyAutoDetect) and the accepted
 * server certificate (SSLServerCert).
 */
public class RequestSettings {

  private final JsonNode settings;
  private DriverLogger log;
  private String url;
  private String accept;
  private String contentType;
  private String authorization;
  private final Map<String, String> headers = new LinkedHashMap<>();
  private long maxResponseSize = -1;
  private String errorMessagePaths;

  public RequestSettings(JsonNode settings, DriverLogger log) throws AttributeException {
    this.settings = settings;
    this.log = log;
    this.errorMessagePaths = settings.get("errormsgxpath");
  }

  String get(String name) {
    return "timeout".equals(name) && timeout != null ? timeout : settings.get(name);
  }

  public DriverLogger getLog() {
    return log;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public void setAccept(String accept) {
    this.accept = accept;
  }

  public String getAccept() {
    return accept;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public String getContentType() {
    return contentType;
  }

  /** The Authorization header to send (such as "Bearer ..."); it replaces the Basic/Digest login. */
  public void setAuthorization(String authorization) {
    this.authorization = authorization;
  }

  public String getAuthorization() {
    return authorization;
  }

  public void addHeader(String name, String value) {
    headers.put(name, value);
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  /** The largest response kept in memory, in bytes; -1 for no limit. Downloads to a file are not limited. */
  public void setMaxResponseSize(long size) {
    this.maxResponseSize = size;
  }

  public long getMaxResponseSize() {
    return maxResponseSize;
  }

  /** Comma-separated JSON paths of the error message in an error response. */
  public void setErrorMessageXPath(String paths) {
    if (!StringUtil.isEmpty(paths)) {
      this.errorMessagePaths = paths;
    }
  }

  public String getErrorMessagePaths() {
    return errorMessagePaths;
  }

  /** Comma-separated JSON paths of the error name (such as a Java exception name). */
  public String getErrorNamePaths() {
    return settings.get("errorcodexpath");
  }

  public String getPostEncoding() {
    return settings.get("postencoding");
  }

  public String getResponseFile() {
    return settings.get("responsefile");
  }

  public String getRequestFile() {
    return settings.get("requestfile");
  }

  public String getSslCertStore() {
    return settings.get("sslclientcert");
  }

  public String getSslServerCert() {
    return settings.get("sslservercert");
  }

  public String getLogFile() {
    return settings.get("logfile");
  }

  /** The request line, for the log. */
  public String describe(String method) {
    return method + " " + url;
  }

  // ---- OAuth token requests (OAuthClient) and the Okta sign-in ----

  private ApiCallLimiter apiCallLimiter;
  private final java.util.Vector<String> redactedParams = new java.util.Vector<String>();
  private final java.util.Vector<String> redactedFields = new java.util.Vector<String>();
  private final java.util.Vector<String> redactedHeaders = new java.util.Vector<String>();
  private final java.util.Vector<String> redactedCookies = new java.util.Vector<String>();
  private final java.util.Hashtable<String, String> params = new java.util.Hashtable<String, String>();
  private boolean redactEnabled;
  private boolean maskResponse;
  private boolean debugEnabled;

  public RequestSettings(JsonNode settings, DriverLogger log, ApiCallLimiter apiCallLimiter) throws AttributeException {
    this(settings, log);
    this.apiCallLimiter = apiCallLimiter;
  }

  public ApiCallLimiter getApiCallLimiter() {
    return apiCallLimiter;
  }

  public void setLog(DriverLogger log) {
    this.log = log;
  }

  /** Request parameters whose values are kept out of logs. */
  public java.util.Vector<String> getRedactedParams() {
    return redactedParams;
  }

  /** Response fields whose values are masked in logs. */
  public java.util.Vector<String> getRedactedFields() {
    return redactedFields;
  }

  public java.util.Vector<String> getRedactedHeaders() {
    return redactedHeaders;
  }

  public java.util.Vector<String> getRedactedCookies() {
    return redactedCookies;
  }

  public void setRedactEnabled(boolean redactEnabled) {
    this.redactEnabled = redactEnabled;
  }

  public void setMaskResponse(boolean maskResponse) {
    this.maskResponse = maskResponse;
  }

  public void setDebugEnabled(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }

  /** Named values of the request (the Okta session id). */
  public void setParam(String name, String value) {
    params.put(name, value);
  }

  public java.util.Hashtable<String, String> getParams() {
    return params;
  }

  /** The login scheme of the request (authscheme; "None" sends no login). */
  public void setAuthType(String scheme) throws AttributeException {
    settings.set("authscheme", scheme);
  }

  /** The JSON paths of the error message ("errormessagepath") and code ("errorcodepath") of an error response. */
  public void setErrorPaths(java.util.Hashtable paths) throws AttributeException {
    if (paths.get("errormessagepath") != null) {
      errorMessagePaths = String.join(",", (String[]) paths.get("errormessagepath"));
    }
    if (paths.get("errorcodepath") != null) {
      settings.set("errorcodexpath", String.join(",", (String[]) paths.get("errorcodepath")));
    }
  }

  // ---- cloud stores ----

  private String timeout;

  /** The timeout of this request in seconds, instead of the Timeout setting. */
  public void setTimeout(int seconds) {
    this.timeout = String.valueOf(seconds);
  }

  /** Sets a value of the request's settings. */
  public void set(String name, String value) throws AttributeException {
    settings.set(name, value);
  }
}
