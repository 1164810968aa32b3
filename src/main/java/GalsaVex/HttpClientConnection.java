package GalsaVex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Sends one HTTP request over the JDK's HTTP client as its RequestSettings say, and writes the
 * response body to the output (a download sink, a ResponseBuffer, or an internal buffer). An
 * error status throws an AuthException carrying the status code and the service's error message.
 */
public class HttpClientConnection {

  private final RequestSettings request;
  private OutputStream output;
  private String body;
  private final List<String[]> formVariables = new ArrayList<>();
  private int statusCode;
  private ResponseBuffer response = new ResponseBuffer();

  public HttpClientConnection(RequestSettings request) {
    this.request = request;
  }

  public void setOutput(OutputStream output) {
    this.output = output;
  }

  public void setBody(String body) {
    this.body = body;
  }

  /** A multipart/form-data variable, sent when no body is set. */
  public void addFormVariable(String name, String value) {
    formVariables.add(new String[] {name, value});
  }

  public int getStatusCode() {
    return statusCode;
  }

  /** Forgets the last response. */
  public void clear() {
    statusCode = 0;
    response = new ResponseBuffer();
  }

  public void close() {
    clear();
  }

  /** Sends the request with the method (GET, HEAD, PUT, ...); the body goes to the output. */
  public void execute(String method) throws AttributeException {
    String user = request.get("user");
    String password = StringUtil.nvl(request.get("password"), "");
    String scheme = StringUtil.nvl(request.get("authscheme"), "");
    String authorization = request.getAuthorization();
    if (authorization == null && scheme.equalsIgnoreCase("Basic") && !StringUtil.isEmpty(user)) {
      authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }
    // Negotiate sends the SPNEGO token AccessConnection.run got for KerberosSPN.
    if (authorization == null && scheme.equalsIgnoreCase("Negotiate") && !StringUtil.isEmpty(request.get("kerberostoken"))) {
      authorization = "Negotiate " + request.get("kerberostoken");
    }
    byte[] content = content();
    try {
      HttpClient client = buildClient();
      HttpResponse<InputStream> resp = send(client, method, content, authorization);
      String challenge = resp.headers().allValues("WWW-Authenticate").stream()
          .filter(h -> h.regionMatches(true, 0, "Digest ", 0, 7)).findFirst().orElse(null);
      if (resp.statusCode() == 401 && request.getAuthorization() == null && scheme.equalsIgnoreCase("Digest")
          && !StringUtil.isEmpty(user) && challenge != null) {
        resp.body().close();
        DigestAuth digest = new DigestAuth();
        digest.setCredentials(user, password);
        URI uri = URI.create(request.getUrl());
        digest.setRequest(method, uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""), content);
        digest.parseChallenge(challenge.substring(7));
        resp = send(client, method, content, digest.toHeaderValue());
      }
      statusCode = resp.statusCode();
      responseHeaders = resp.headers().map();
      if (statusCode >= 400) {
        throw error(method, resp);
      }
      copy(resp.body());
    } catch (IOException e) {
      throw new AuthException(0, null, "The " + method + " request to " + request.getUrl() + " failed: " + StringUtil.describe(e), e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new AuthException(0, null, "The " + method + " request to " + request.getUrl() + " was interrupted.", e);
    }
  }

  private HttpResponse<InputStream> send(HttpClient client, String method, byte[] content, String authorization) throws IOException, InterruptedException {
    java.net.http.HttpRequest.Builder b = java.net.http.HttpRequest.newBuilder(URI.create(request.getUrl()));
    int timeout = StringUtil.toInt(request.get("timeout"), 60);
    if (timeout > 0) {
      b.timeout(Duration.ofSeconds(timeout));
    }
    b.method(method, content == null ? BodyPublishers.noBody() : BodyPublishers.ofByteArray(content));
    if (!StringUtil.isEmpty(request.getAccept())) {
      b.header("Accept", request.getAccept());
    }
    String type = formVariables.isEmpty() || body != null ? request.getContentType() : "multipart/form-data; boundary=" + BOUNDARY;
    if (content != null && !StringUtil.isEmpty(type)) {
      b.header("Content-Type", type);
    }
    if (authorization != null) {
      b.header("Authorization", authorization);
    }
    request.getHeaders().forEach(b::header);
    return client.send(b.build(), HttpResponse.BodyHandlers.ofInputStream());
  }

  private static final String BOUNDARY = "----StorageFormBoundary7MA4YWxk";

  private byte[] content() {
    if (bodyBytes != null) {
      return bodyBytes;
    }
    if (body != null) {
      return body.getBytes(StandardCharsets.UTF_8);
    }
    if (formVariables.isEmpty()) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (String[] v : formVariables) {
      sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(v[0]).append("\"\r\n\r\n").append(v[1]).append("\r\n");
    }
    return sb.append("--").append(BOUNDARY).append("--\r\n").toString().getBytes(StandardCharsets.UTF_8);
  }

  private HttpClient buildClient() throws IOException {
    HttpClient.Builder b = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL);
    int timeout = StringUtil.toInt(request.get("timeout"), 60);
    if (timeout > 0) {
      b.connectTimeout(Duration.ofSeconds(timeout));
    }
    String proxy = request.get("proxyserver");
    if (!StringUtil.isEmpty(proxy)) {
      b.proxy(ProxySelector.of(new InetSocketAddress(proxy, StringUtil.toInt(request.get("proxyport"), 80))));
      String proxyUser = request.get("proxyuser");
      if (!StringUtil.isEmpty(proxyUser)) {
        String proxyPassword = StringUtil.nvl(request.get("proxypassword"), "");
        b.authenticator(new Authenticator() {
          @Override
          protected PasswordAuthentication getPasswordAuthentication() {
            return getRequestorType() == RequestorType.PROXY ? new PasswordAuthentication(proxyUser, proxyPassword.toCharArray()) : null;
          }
        });
      }
    } else if (StringUtil.toBoolean(request.get("proxyautodetect"), false)) {
      b.proxy(ProxySelector.getDefault());
    }
    String cert = request.getSslServerCert();
    if (!StringUtil.isEmpty(cert)) {
      b.sslContext(sslContext(cert.trim()));
    }
    return b.build();
  }

  /** "*" accepts any server certificate; otherwise only the given certificates (a PEM/DER file or PEM text). */
  static SSLContext sslContext(String cert) throws IOException {
    try {
      TrustManager[] trust;
      if (cert.equals("*")) {
        trust = new TrustManager[] {new X509TrustManager() {
          public void checkClientTrusted(X509Certificate[] chain, String authType) {
          }

          public void checkServerTrusted(X509Certificate[] chain, String authType) {
          }

          public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
          }
        }};
      } else {
        byte[] data = new File(cert).isFile() ? Files.readAllBytes(new File(cert).toPath()) : cert.getBytes(StandardCharsets.US_ASCII);
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        int i = 0;
        for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(data))) {
          store.setCertificateEntry("cert" + i++, c);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        trust = tmf.getTrustManagers();
      }
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, trust, null);
      return ctx;
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException("The SSLServerCert value is not a certificate: " + StringUtil.describe(e), e);
    }
  }

  private void copy(InputStream in) throws IOException {
    OutputStream out = output != null ? output : response;
    long limit = out instanceof ErrorHolder ? -1 : request.getMaxResponseSize();
    long total = 0;
    try (InputStream is = in) {
      byte[] buf = new byte[65536];
      for (int n; (n = is.read(buf)) > 0; ) {
        total += n;
        if (limit > 0 && total > limit) {
          throw new IOException("The response is larger than " + limit + " bytes.");
        }
        out.write(buf, 0, n);
      }
    }
  }

  /** The error of a failed request, with the service's message when the error paths find one. */
  private AuthException error(String method, HttpResponse<InputStream> resp) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (InputStream is = resp.body()) {
      byte[] buf = new byte[8192];
      for (int n; (n = is.read(buf)) > 0 && bytes.size() < 65536; ) {
        bytes.write(buf, 0, n);
      }
    }
    String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
    String detail = jsonDetail(text);
    if (detail == null && !text.isEmpty() && !text.startsWith("<")) {
      detail = text.length() > 300 ? text.substring(0, 300) : text;
    }
    String message = "The server returned HTTP status " + resp.statusCode() + " for " + method + " " + request.getUrl() + "."
        + (detail != null ? " " + detail : "");
    return new AuthException(0, String.valueOf(resp.statusCode()), message, null);
  }

  private String jsonDetail(String text) {
    if (StringUtil.isEmpty(request.getErrorMessagePaths()) || !text.startsWith("{")) {
      return null;
    }
    try {
      JsonDocument json = PathNormalizer.parseJson(text);
      String name = first(json, request.getErrorNamePaths());
      String message = first(json, request.getErrorMessagePaths());
      return message == null ? null : name == null ? message : name + ": " + message;
    } catch (AttributeException e) {
      return null;
    }
  }

  private static String first(JsonDocument json, String paths) {
    for (String p : StringUtil.splitList(paths, true)) {
      if (json.hasPath(p)) {
        json.seek(p);
        return json.getValue();
      }
    }
    return null;
  }

  // ---- OAuth token requests and the Okta sign-in ----

  private ChunkListener chunkListener;
  private java.util.Map<String, List<String>> responseHeaders = new java.util.HashMap<>();

  /** The listener of the transfer's events (kept for the caller). */
  public void setChunkListener(ChunkListener listener) {
    this.chunkListener = listener;
  }

  /** The status and the response headers of the last request, for messages. */
  public String getResponseInfo() {
    return "HTTP status " + statusCode + " " + responseHeaders;
  }

  /**
   * The response headers of the last request (Set-Cookie values too): a String for one value, a
   * Vector for several.
   */
  public java.util.Hashtable<String, Object> getResponseCookies() {
    java.util.Hashtable<String, Object> all = new java.util.Hashtable<>();
    responseHeaders.forEach((k, v) -> all.put(k, v.size() == 1 ? v.get(0) : new java.util.Vector<String>(v)));
    return all;
  }

  // ---- cloud stores (S3, Azure, Dropbox, GCS, SharePoint) ----

  private byte[] bodyBytes;

  /** A binary request body (it wins over a text body). */
  public void setBody(byte[] body) {
    this.bodyBytes = body;
  }

  /** The response headers of the last request, names in lower case (the first value of each). */
  public java.util.Hashtable<String, String> getResponseHeaders() {
    java.util.Hashtable<String, String> all = new java.util.Hashtable<>();
    responseHeaders.forEach((k, v) -> {
      if (!v.isEmpty()) {
        all.put(k.toLowerCase(), v.get(0));
      }
    });
    return all;
  }

  /** The body of the last response when no output was set. */
  public String getResponseText() {
    return response.getText();
  }
}
