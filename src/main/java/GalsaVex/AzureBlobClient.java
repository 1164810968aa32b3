package GalsaVex;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An Azure Blob Storage REST client of one account and container, set up by "Name=value" settings
 * (config): Endpoint (the host suffix, or a whole base URL such as an emulator's), SharedAccessSignature,
 * SSLServerCert and the proxy. Requests are signed with the account's Shared Key (setAccessKey), carry
 * the SAS, or an Authorization header (setAuthorization). Failures throw an AuthException with the
 * HTTP status and the service's error code (such as BlobNotFound).
 */
public class AzureBlobClient {

  private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private final List<LogListener> logListeners = new ArrayList<>();
  private String account;
  private String accessKey;
  private String authorization;
  private String container;
  private String otherHeaders;

  /** "Name=value" sets a setting and returns ""; "Name" returns its value. */
  public String config(String setting) throws Exception {
    int eq = setting.indexOf('=');
    if (eq < 0) {
      return StringUtil.nvl(settings.get(setting.trim()), "");
    }
    settings.put(setting.substring(0, eq).trim(), setting.substring(eq + 1));
    return "";
  }

  /** The request timeout in seconds. */
  public void setTimeout(int seconds) {
    settings.put("Timeout", String.valueOf(seconds));
  }

  public void addLogListener(LogListener listener) {
    logListeners.add(listener);
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public void setAccessKey(String accessKey) {
    this.accessKey = accessKey;
  }

  public void setAuthorization(String authorization) {
    this.authorization = authorization;
  }

  public void setContainer(String container) {
    this.container = container;
  }

  public String getContainer() {
    return container;
  }

  /** Extra request headers, "Name: value" lines separated by CRLF. */
  public String getOtherHeaders() {
    return otherHeaders;
  }

  public void setOtherHeaders(String otherHeaders) {
    this.otherHeaders = otherHeaders;
  }

  /** A log line of the client (a subclass passes it on). */
  public void send(int level, String agentId, String message) {
    for (LogListener l : logListeners) {
      l.log(level, agentId, message);
    }
  }

  /** The status of a response (StatusLine holds its status line). */
  public void handleStatus(int statusCode) {
  }

  /** Uploads of this component's own upload queue are not used by the driver. */
  public void sendWithContentType(String method, int lock, long bytesToSend) {
    throw ErrorFactory.writeNotSupported();
  }

  public void upload(String method, String uri) {
    throw ErrorFactory.writeNotSupported();
  }

  public void request(int httpMethod, String matcherId, String expressionValue, String logicalOperator) throws AttributeException {
    throw ErrorFactory.notSupported();
  }

  /** The URL of the account: Endpoint when it is a URL, else https://account.blob + Endpoint suffix. */
  private String baseUrl() {
    String endpoint = StringUtil.nvl(settings.get("Endpoint"), AzureEndpoints.suffixFor(null));
    return endpoint.matches("(?i)https?://.*") ? endpoint.replaceAll("/+$", "") : "https://" + account + ".blob" + endpoint;
  }

  /** Sends one request to the container (blob null) or a blob; the body goes to out when given, else is returned. */
  protected String execute(String method, String blob, String query, byte[] body, String contentType, OutputStream out) throws AttributeException {
    StringBuilder url = new StringBuilder(baseUrl()).append('/').append(container);
    if (blob != null) {
      url.append('/').append(UrlUtils.encodePath(blob));
    }
    String q = StringUtil.nvl(query, "");
    String sas = settings.get("SharedAccessSignature");
    if (!StringUtil.isEmpty(sas) && StringUtil.isEmpty(accessKey)) {
      q += (q.isEmpty() ? "" : "&") + sas.replaceFirst("^\\?", "");
    }
    if (!q.isEmpty()) {
      url.append('?').append(q);
    }
    Item item = new Item();
    for (Map.Entry<String, String> e : settings.entrySet()) {
      item.setValue(e.getKey(), e.getValue());
    }
    RequestSettings request = new RequestSettings(new RowWrapper(item), null);
    request.addHeader("x-ms-version", AzureSettings.VERSION);
    if (!StringUtil.isEmpty(otherHeaders)) {
      for (String line : otherHeaders.split("\r\n")) {
        int colon = line.indexOf(':');
        if (colon > 0) {
          request.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
      }
    }
    String type = body == null ? null : contentType;
    if (!StringUtil.isEmpty(accessKey)) {
      request.addHeader("x-ms-date", AzureSettings.now());
      request.setAuthorization(AzureSettings.sharedKey(account, accessKey, method, url.toString(), request.getHeaders(), body == null ? 0 : body.length, type));
    } else if (!StringUtil.isEmpty(authorization)) {
      request.setAuthorization(authorization);
    }
    request.setContentType(type);
    request.setUrl(url.toString());
    HttpClientConnection connection = new HttpClientConnection(request);
    if (body != null) {
      connection.setBody(body);
    }
    if (out != null) {
      connection.setOutput(out);
    }
    send(3, "AzureBlob", request.describe(method));
    try {
      connection.execute(method);
    } catch (AuthException e) {
      String code = connection.getResponseHeaders().get("x-ms-error-code");
      status(e.getStatusCode());
      throw new AuthException(e.getErrorCode(), e.getStatusCode(), e.getMessage() + (code != null ? " (" + code + ")" : ""), e);
    }
    status(String.valueOf(connection.getStatusCode()));
    return connection.getResponseText();
  }

  private void status(String code) {
    settings.put("StatusLine", "HTTP/1.1 " + code);
    handleStatus(StringUtil.toInt(code, 0));
  }

  /** Whether the blob exists (a HEAD request); a missing blob gives false. */
  public boolean exists(String blob) throws AttributeException {
    try {
      execute("HEAD", blob, null, null, null, null);
      return true;
    } catch (AuthException e) {
      if ("404".equals(e.getStatusCode()) && !StringUtil.contains(e.getMessage(), "ContainerNotFound", true)) {
        return false;
      }
      throw e;
    }
  }

  public void download(String blob, OutputStream out) throws AttributeException {
    execute("GET", blob, null, null, null, out);
  }

  public void putBlob(String blob, byte[] content, String contentType, String md5Checksum) {
    String headers = otherHeaders;
    otherHeaders = (StringUtil.isEmpty(headers) ? "" : headers + "\r\n") + "x-ms-blob-type: BlockBlob" + (StringUtil.isEmpty(md5Checksum) ? "" : "\r\nContent-MD5: " + md5Checksum);
    try {
      execute("PUT", blob, null, content, StringUtil.nvl(contentType, "application/octet-stream"), null);
    } finally {
      otherHeaders = headers;
    }
  }

  public void delete(String blob) throws AttributeException {
    execute("DELETE", blob, null, null, null, null);
  }

  /**
   * The blobs and virtual folders under the prefix, one level (delimiter "/") or all (null), as
   * {name, "folder" or "file", Last-Modified}; maxResults > 0 stops after that many.
   */
  public List<String[]> list(String prefix, String delimiter, int maxResults) throws AttributeException {
    List<String[]> result = new ArrayList<>();
    String marker = null;
    do {
      String query = "restype=container&comp=list" + (StringUtil.isEmpty(prefix) ? "" : "&prefix=" + StringUtil.percentEncode(prefix))
          + (delimiter == null ? "" : "&delimiter=" + StringUtil.percentEncode(delimiter))
          + (maxResults > 0 ? "&maxresults=" + maxResults : "") + (marker == null ? "" : "&marker=" + StringUtil.percentEncode(marker));
      Document doc;
      try {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(execute("GET", null, query, null, null, null).getBytes(StandardCharsets.UTF_8)));
      } catch (AttributeException e) {
        throw e;
      } catch (Exception e) {
        throw ErrorFactory.create("The blob listing is not valid XML: {0}", StringUtil.describe(e));
      }
      for (String tag : new String[] {"BlobPrefix", "Blob"}) {
        NodeList nodes = doc.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
          Element e = (Element) nodes.item(i);
          NodeList modified = e.getElementsByTagName("Last-Modified");
          result.add(new String[] {e.getElementsByTagName("Name").item(0).getTextContent(), tag.equals("Blob") ? "file" : "folder",
              modified.getLength() > 0 ? modified.item(0).getTextContent() : null});
        }
      }
      NodeList next = doc.getElementsByTagName("NextMarker");
      marker = next.getLength() > 0 && !next.item(0).getTextContent().isEmpty() ? next.item(0).getTextContent() : null;
    } while (marker != null && (maxResults <= 0 || result.size() < maxResults));
    return result;
  }
}
