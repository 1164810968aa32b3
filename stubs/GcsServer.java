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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * STAND-IN for the Google Cloud Storage JSON API (the driver's Google Cloud Storage storage). The
 * subfolders of a folder are buckets and their files are objects: GET /storage/v1/b/{bucket}/o
 * (prefix, maxResults, pageToken; pages of pageSize items with nextPageToken),
 * /storage/v1/b/{bucket}/o/{object} (metadata) and the same with alt=media (the content). Every
 * call needs "Authorization: Bearer token". Errors are JSON {"error": {"code", "message"}}. Start:
 * new GcsServer(folder, token, pageSize).start(); the driver's StorageBaseURL is http://127.0.0.1:getPort().
 */
public class GcsServer {

  private final Path root;
  private final String token;
  private final int pageSize;
  private final HttpServer server;

  public GcsServer(Path root, String token, int pageSize) throws IOException {
    this.root = root;
    this.token = token;
    this.pageSize = pageSize;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/storage/v1/b/", this::handle);
  }

  public GcsServer start() {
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
    if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
      error(ex, 401, "Invalid Credentials");
      return;
    }
    String[] parts = ex.getRequestURI().getRawPath().substring("/storage/v1/b/".length()).split("/", 3);
    Map<String, String> query = new HashMap<>();
    String raw = ex.getRequestURI().getRawQuery();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      int eq = pair.indexOf('=');
      query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }
    Path bucket = root.resolve(decode(parts[0])).normalize();
    if (!Files.isDirectory(bucket) || !bucket.getParent().equals(root)) {
      error(ex, 404, "The specified bucket does not exist.");
      return;
    }
    if (parts.length == 1) {
      json(ex, 200, "{\"kind\": \"storage#bucket\", \"name\": \"" + parts[0] + "\"}");
    } else if (parts.length == 2) {
      list(ex, bucket, query);
    } else {
      String name = decode(parts[2]);
      Path file = bucket.resolve(name).normalize();
      if (!Files.isRegularFile(file) || !file.startsWith(bucket)) {
        error(ex, 404, "No such object: " + parts[0] + "/" + name);
      } else if ("media".equals(query.get("alt"))) {
        byte[] data = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
          os.write(data);
        }
      } else {
        json(ex, 200, item(bucket, file));
      }
    }
  }

  private static String decode(String s) {
    return URLDecoder.decode(s, StandardCharsets.UTF_8);
  }

  private static String item(Path bucket, Path file) throws IOException {
    String time = Files.getLastModifiedTime(file).toInstant().toString();
    return "{\"name\": \"" + bucket.relativize(file).toString().replace('\\', '/') + "\", \"size\": \"" + Files.size(file)
        + "\", \"updated\": \"" + time + "\", \"timeCreated\": \"" + time + "\"}";
  }

  private void list(HttpExchange ex, Path bucket, Map<String, String> query) throws IOException {
    String prefix = query.getOrDefault("prefix", "");
    List<Path> files;
    try (Stream<Path> s = Files.walk(bucket)) {
      files = s.filter(Files::isRegularFile).filter(p -> bucket.relativize(p).toString().replace('\\', '/').startsWith(prefix)).sorted()
          .collect(Collectors.toList());
    }
    int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
    int size = Math.min(pageSize, Integer.parseInt(query.getOrDefault("maxResults", String.valueOf(pageSize))));
    int to = Math.min(files.size(), from + size);
    List<String> items = new ArrayList<>();
    for (Path p : files.subList(from, to)) {
      items.add(item(bucket, p));
    }
    json(ex, 200, "{\"kind\": \"storage#objects\", \"items\": [" + String.join(", ", items) + "]"
        + (to < files.size() ? ", \"nextPageToken\": \"" + to + "\"" : "") + "}");
  }

  private static void error(HttpExchange ex, int code, String message) throws IOException {
    json(ex, code, "{\"error\": {\"code\": " + code + ", \"message\": \"" + message + "\", \"errors\": [{\"message\": \"" + message + "\"}]}}");
  }

  private static void json(HttpExchange ex, int status, String json) throws IOException {
    byte[] b = json.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    ex.sendResponseHeaders(status, b.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(b);
    }
  }
}
