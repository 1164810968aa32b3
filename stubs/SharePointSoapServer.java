package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for an on-premises SharePoint site's SOAP web services (the driver's SharePoint SOAP
 * storage). The site is http://127.0.0.1:getPort()/sites/site; the folders of a folder are its
 * document libraries. It answers POST /sites/site/_vti_bin/Copy.asmx, SOAPAction GetItem: the
 * file named by the absolute Url comes back Base64 in Stream (a missing file gives an empty
 * Stream and GetItemResult 1, as SharePoint does). Every call needs the Basic login user:password
 * (401 otherwise). Start: new SharePointSoapServer(folder, user, password).start().
 */
public class SharePointSoapServer {

  private static final String SITE = "/sites/site";
  private final Path root;
  private final String login;
  private final HttpServer server;

  public SharePointSoapServer(Path root, String user, String password) throws IOException {
    this.root = root;
    this.login = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext(SITE + "/_vti_bin/", this::handle);
  }

  public SharePointSoapServer start() {
    server.start();
    return this;
  }

  /** The site URL (the driver's StorageBaseURL). */
  public String getSiteUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + SITE;
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException {
    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    if (!login.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
      ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"site\"");
      send(ex, 401, "401 UNAUTHORIZED");
      return;
    }
    String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction"));
    Matcher url = Pattern.compile("<Url>([^<]*)</Url>").matcher(body);
    if (!ex.getRequestURI().getPath().endsWith("/Copy.asmx") || !action.contains("/soap/GetItem") || !url.find()) {
      send(ex, 500, fault("Unknown SOAP call " + action));
      return;
    }
    String target = url.group(1).replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
    String stream = "";
    int result = 1;
    if (target.startsWith(getSiteUrl() + "/")) {
      Path file = root.resolve(URLDecoder.decode(target.substring(getSiteUrl().length() + 1).replace("+", "%2B"), StandardCharsets.UTF_8)).normalize();
      if (file.startsWith(root) && Files.isRegularFile(file)) {
        stream = Base64.getEncoder().encodeToString(Files.readAllBytes(file));
        result = 0;
      }
    }
    send(ex, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
        + "<GetItemResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\"><GetItemResult>" + result + "</GetItemResult>"
        + "<Fields/><Stream>" + stream + "</Stream></GetItemResponse></soap:Body></soap:Envelope>");
  }

  private static String fault(String message) {
    return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
        + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + message + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
  }

  private static void send(HttpExchange ex, int status, String text) throws IOException {
    byte[] b = text.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
    ex.sendResponseHeaders(status, b.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(b);
    }
  }
}
