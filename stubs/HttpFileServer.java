package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for an HTTP(S) file server (the driver's HTTP and HTTPS storage). It serves the real
 * files of a folder to GET and HEAD on the loopback interface, optionally over TLS, and asks for a
 * Basic or Digest (MD5, qop=auth) login, or an Authorization header a predicate accepts (Bearer
 * tokens, Negotiate). Start: new HttpFileServer(folder, user, password,
 * "Basic"|"Digest"|null, sslContextOrNull).start(); URLs are http(s)://localhost:getPort()/name.
 */
public class HttpFileServer {

  private final Path root;
  private final String user;
  private final String password;
  private final String scheme;
  private final HttpServer server;
  private final String realm = "files";
  private final String nonce = UUID.randomUUID().toString().replace("-", "");

  public HttpFileServer(Path root, String user, String password, String scheme, SSLContext ssl) throws IOException {
    this.root = root;
    this.user = user;
    this.password = password;
    this.scheme = scheme;
    InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
    if (ssl != null) {
      HttpsServer https = HttpsServer.create(address, 0);
      https.setHttpsConfigurator(new HttpsConfigurator(ssl));
      server = https;
    } else {
      server = HttpServer.create(address, 0);
    }
    server.createContext("/", this::handle);
  }

  /** Checks the whole Authorization header (such as "Bearer ..." or "Negotiate ...") with the predicate. */
  private java.util.function.Predicate<String> check;

  public HttpFileServer(Path root, java.util.function.Predicate<String> authorization, SSLContext ssl) throws IOException {
    this(root, null, null, "Bearer", ssl);
    this.check = authorization;
  }

  public HttpFileServer start() {
    server.start();
    return this;
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      String method = ex.getRequestMethod();
      if (scheme != null && !authorized(ex, method)) {
        ex.getResponseHeaders().add("WWW-Authenticate", scheme.equalsIgnoreCase("Digest")
            ? "Digest realm=\"" + realm + "\", qop=\"auth\", algorithm=MD5, nonce=\"" + nonce + "\", opaque=\"0a1b2c\""
            : "Basic realm=\"" + realm + "\"");
        send(ex, 401, "Unauthorized");
        return;
      }
      Path file = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
      if (!file.startsWith(root) || !Files.isRegularFile(file)) {
        send(ex, 404, "Not Found");
        return;
      }
      if (!method.equals("GET") && !method.equals("HEAD")) {
        send(ex, 405, "Method Not Allowed");
        return;
      }
      long size = Files.size(file);
      ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
      if (method.equals("HEAD")) {
        ex.getResponseHeaders().add("Content-Length", String.valueOf(size));
        ex.sendResponseHeaders(200, -1);
      } else {
        ex.sendResponseHeaders(200, size);
        try (OutputStream out = ex.getResponseBody()) {
          Files.copy(file, out);
        }
      }
    } finally {
      ex.close();
    }
  }

  private static void send(HttpExchange ex, int status, String text) throws IOException {
    byte[] body = text.getBytes(StandardCharsets.UTF_8);
    if (ex.getRequestMethod().equals("HEAD")) {
      ex.sendResponseHeaders(status, -1);
      return;
    }
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  private boolean authorized(HttpExchange ex, String method) {
    String header = ex.getRequestHeaders().getFirst("Authorization");
    if (header == null) {
      return false;
    }
    if (check != null) {
      return check.test(header);
    }
    if (scheme.equalsIgnoreCase("Basic")) {
      String expected = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
      return header.equals("Basic " + expected);
    }
    if (!header.startsWith("Digest ")) {
      return false;
    }
    Map<String, String> p = new HashMap<>();
    Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))").matcher(header.substring(7));
    while (m.find()) {
      p.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
    }
    if (!user.equals(p.get("username")) || !nonce.equals(p.get("nonce"))) {
      return false;
    }
    String ha1 = md5(user + ":" + realm + ":" + password);
    String ha2 = md5(method + ":" + p.get("uri"));
    String expected = md5(ha1 + ":" + nonce + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + p.get("qop") + ":" + ha2);
    return expected.equals(p.get("response"));
  }

  private static String md5(String s) {
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
