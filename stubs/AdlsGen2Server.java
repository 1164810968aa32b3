package stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the Azure Data Lake Storage Gen2 DFS endpoint of one account (the driver's ADLS Gen2
 * storages). The folders of a folder are filesystems: HEAD and GET /{filesystem}/{path}
 * (x-ms-resource-type file or directory; 404 PathNotFound) and GET /{filesystem}?resource=filesystem
 * (directory, recursive, continuation; pages of pageSize paths with x-ms-continuation). A request
 * must be signed with the account's Shared Key or carry the SAS query (sig=...); otherwise 403
 * AuthenticationFailed. Over HTTP, or HTTPS with an SSLContext. Start: new AdlsGen2Server(folder,
 * account, base64Key, sas, pageSize, sslOrNull).start(); the driver's StorageBaseURL is getUrl().
 */
public class AdlsGen2Server {

  private final Path root;
  private final String account;
  private final String key;
  private final String sas;
  private final int pageSize;
  private final HttpServer server;
  private final boolean https;

  public AdlsGen2Server(Path root, String account, String key, String sas, int pageSize, SSLContext ssl) throws IOException {
    this.root = root;
    this.account = account;
    this.key = key;
    this.sas = sas;
    this.pageSize = pageSize;
    InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
    https = ssl != null;
    if (https) {
      HttpsServer s = HttpsServer.create(address, 0);
      s.setHttpsConfigurator(new HttpsConfigurator(ssl));
      server = s;
    } else {
      server = HttpServer.create(address, 0);
    }
    server.createContext("/", this::handle);
  }

  public AdlsGen2Server start() {
    server.start();
    return this;
  }

  public String getUrl() {
    return (https ? "https://localhost:" : "http://127.0.0.1:") + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      if (!authorized(ex)) {
        fail(ex, 403, "AuthenticationFailed");
        return;
      }
      String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8).replaceFirst("^/+", "");
      String[] parts = path.split("/", 2);
      Path fs = root.resolve(parts[0]).normalize();
      if (parts[0].isEmpty() || !Files.isDirectory(fs) || !fs.getParent().equals(root)) {
        fail(ex, 404, "FilesystemNotFound");
        return;
      }
      Map<String, String> query = query(ex.getRequestURI().getRawQuery());
      if (parts.length == 1 && "filesystem".equals(query.get("resource"))) {
        list(ex, fs, query);
        return;
      }
      Path target = fs.resolve(parts.length > 1 ? parts[1] : "").normalize();
      if (!target.startsWith(fs) || !Files.exists(target)) {
        fail(ex, 404, "PathNotFound");
        return;
      }
      boolean dir = Files.isDirectory(target);
      ex.getResponseHeaders().set("x-ms-resource-type", dir ? "directory" : "file");
      byte[] data = dir ? new byte[0] : Files.readAllBytes(target);
      if (ex.getRequestMethod().equals("HEAD")) {
        ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
        ex.sendResponseHeaders(200, -1);
        ex.close();
        return;
      }
      ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
      try (OutputStream os = ex.getResponseBody()) {
        os.write(data);
      }
    } catch (RuntimeException e) {
      fail(ex, 500, "InternalError " + e);
    }
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> q = new TreeMap<>();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      int eq = pair.indexOf('=');
      q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(),
          eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return q;
  }

  /** A valid SAS signature in the query, or a Shared Key signature made with the account key. */
  private boolean authorized(HttpExchange ex) {
    Map<String, String> q = query(ex.getRequestURI().getRawQuery());
    if (sas != null && q.containsKey("sig") && q.get("sig").equals(query(sas).get("sig"))) {
      return true;
    }
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    if (auth == null || !auth.startsWith("SharedKey " + account + ":")) {
      return false;
    }
    Headers h = ex.getRequestHeaders();
    StringBuilder sts = new StringBuilder(ex.getRequestMethod()).append('\n');
    for (String name : new String[] {"Content-Encoding", "Content-Language", "Content-Length", "Content-MD5", "Content-Type", "Date",
        "If-Modified-Since", "If-Match", "If-None-Match", "If-Unmodified-Since", "Range"}) {
      String v = h.getFirst(name);
      sts.append(v == null || (name.equals("Content-Length") && v.equals("0")) ? "" : v).append('\n');
    }
    new TreeMap<>(h.entrySet().stream().filter(e -> e.getKey().toLowerCase().startsWith("x-ms-"))
        .collect(Collectors.toMap(e -> e.getKey().toLowerCase(), e -> e.getValue().get(0).trim())))
        .forEach((k, v) -> sts.append(k).append(':').append(v).append('\n'));
    sts.append('/').append(account).append(ex.getRequestURI().getRawPath());
    q.forEach((k, v) -> sts.append('\n').append(k).append(':').append(v));
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(Base64.getDecoder().decode(key), "HmacSHA256"));
      String sig = Base64.getEncoder().encodeToString(mac.doFinal(sts.toString().getBytes(StandardCharsets.UTF_8)));
      return auth.equals("SharedKey " + account + ":" + sig);
    } catch (Exception e) {
      return false;
    }
  }

  private void list(HttpExchange ex, Path fs, Map<String, String> query) throws IOException {
    Path dir = fs.resolve(query.getOrDefault("directory", "")).normalize();
    if (!Files.isDirectory(dir)) {
      fail(ex, 404, "PathNotFound");
      return;
    }
    List<Path> paths;
    try (Stream<Path> s = "true".equals(query.get("recursive")) ? Files.walk(dir) : Files.list(dir)) {
      paths = s.filter(p -> !p.equals(dir)).sorted().collect(Collectors.toList());
    }
    int from = Integer.parseInt(query.getOrDefault("continuation", "0"));
    int to = Math.min(paths.size(), from + pageSize);
    List<String> items = new ArrayList<>();
    for (Path p : paths.subList(from, to)) {
      String modified = DateTimeFormatter.RFC_1123_DATE_TIME.format(Files.getLastModifiedTime(p).toInstant().atZone(ZoneOffset.UTC));
      items.add("{\"name\": \"" + fs.relativize(p).toString().replace('\\', '/') + "\", \"lastModified\": \"" + modified + "\""
          + (Files.isDirectory(p) ? ", \"isDirectory\": \"true\"" : ", \"contentLength\": \"" + Files.size(p) + "\"") + "}");
    }
    if (to < paths.size()) {
      ex.getResponseHeaders().set("x-ms-continuation", String.valueOf(to));
    }
    byte[] b = ("{\"paths\": [" + String.join(", ", items) + "]}").getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json");
    ex.sendResponseHeaders(200, b.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(b);
    }
  }

  private static void fail(HttpExchange ex, int status, String code) throws IOException {
    byte[] b = ("{\"error\": {\"code\": \"" + code + "\", \"message\": \"" + code + "\"}}").getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("x-ms-error-code", code.split(" ")[0]);
    ex.getResponseHeaders().set("Content-Type", "application/json");
    if (ex.getRequestMethod().equals("HEAD")) {
      ex.sendResponseHeaders(status, -1);
      ex.close();
      return;
    }
    ex.sendResponseHeaders(status, b.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(b);
    }
  }
}
