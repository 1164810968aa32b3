package GalsaVex;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * A SharePoint SOAP client (the _vti_bin web services) of one site, set up by SharePointConfig from
 * its inputs (siteurl, user, password, authscheme, edition, timeout). Logins: Basic (0), Digest (1)
 * and none (3); NTLM (4), Negotiate (5) and proprietary (2) logins, and SharePoint Online sign-in
 * (7) without security cookies, are refused with a clear error.
 */
public class SharePointClient {

  private static final String SOAP_NS = "http://schemas.microsoft.com/sharepoint/soap/";

  private PathItem inputs;
  private ConnectionSettings settings = new ConnectionSettings();
  private final Map<String, String> config = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private String connectionPoolKey;
  private String siteUrl;
  private String user;
  private String password;
  private int timeout = 60;
  private int authScheme = 3;

  public PathItem getInputs() {
    return inputs;
  }

  public void setInputs(PathItem inputs) {
    this.inputs = inputs;
  }

  public void setConnectionPoolKey(String key) {
    this.connectionPoolKey = key;
  }

  public ConnectionSettings getSettings() {
    return settings;
  }

  public void setSettings(ConnectionSettings settings) {
    this.settings = settings;
  }

  public String getSettingsName() {
    return SharePointConfig.connectorName;
  }

  /** Whether the site URL may name a subsite (its _subsite input is then appended). */
  public boolean usesSubsite() {
    return true;
  }

  public void setSiteUrl(String siteUrl) {
    this.siteUrl = siteUrl;
  }

  /** The site URL: the one set, else the siteurl input. */
  public String getSiteUrl() throws AttributeException {
    return StringUtil.coalesce(siteUrl, inputs.getInput("siteurl")).replaceAll("/+$", "");
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /** 0 Basic, 1 Digest, 2 proprietary, 3 none, 4 NTLM, 5 Negotiate, 7 SharePoint Online. */
  public void setAuthScheme(int authScheme) {
    this.authScheme = authScheme;
  }

  /** A "Name=value" setting. */
  public void addConfig(String setting) {
    int eq = setting.indexOf('=');
    config.put(eq < 0 ? setting.trim() : setting.substring(0, eq).trim(), eq < 0 ? "" : setting.substring(eq + 1));
  }

  /**
   * The content of the file at the URL (Copy.asmx GetItem); null when the site has no such file.
   */
  public byte[] getItem(String fileUrl) throws AttributeException {
    String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
        + "<GetItem xmlns=\"" + SOAP_NS + "\"><Url>" + escape(fileUrl) + "</Url></GetItem></soap:Body></soap:Envelope>";
    XmlReader reader = new XmlReader();
    reader.setSource(call("Copy.asmx", "GetItem", body));
    try {
      reader.setPath("/Envelope/Body/GetItemResponse/Stream");
    } catch (AttributeException e) {
      return null;
    }
    String stream = StringUtil.nvl(reader.getValue(), "").trim();
    return stream.isEmpty() ? null : StringUtil.decodeBase64(stream);
  }

  /** Posts a SOAP request to a web service of the site and returns the response envelope. */
  private String call(String service, String action, String envelope) throws AttributeException {
    String scheme;
    switch (authScheme) {
      case 0: scheme = "Basic"; break;
      case 1: scheme = "Digest"; break;
      case 3: scheme = "None"; break;
      case 7:
        if (StringUtil.isEmpty(config.get("SPOnlineSecurityCookies"))) {
          throw ErrorFactory.configurationError("SharePoint Online sign-in is not available in this driver; set SharePointEdition=SharePointOnPremise.");
        }
        scheme = "None";
        break;
      default:
        throw ErrorFactory.configurationError("The SharePoint login " + (authScheme == 4 ? "NTLM" : authScheme == 5 ? "Negotiate" : "PROPRIETARY")
            + " is not available in this driver; use AuthScheme Basic, Digest or None.");
    }
    Item item = new Item();
    JsonNode all = inputs.getSettings();
    for (String name : all.getNames()) {
      item.setValue(name, all.get(name));
    }
    item.setValue("authscheme", scheme);
    item.setValue("user", user);
    item.setValue("password", password);
    item.setValue("timeout", String.valueOf(timeout));
    RequestSettings request = new RequestSettings(new RowWrapper(item), null);
    request.setUrl(getSiteUrl() + "/_vti_bin/" + service);
    request.setContentType("text/xml; charset=utf-8");
    request.addHeader("SOAPAction", "\"" + SOAP_NS + action + "\"");
    if (authScheme == 7) {
      request.addHeader("Cookie", config.get("SPOnlineSecurityCookies"));
    }
    HttpClientConnection connection = new HttpClientConnection(request);
    connection.setBody(envelope.getBytes(StandardCharsets.UTF_8));
    return HttpExecutor.execute(connection, "POST");
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
