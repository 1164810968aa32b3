package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * STAND-IN for the Dropbox API v2 (the driver's Dropbox storage). It serves the real files of a
 * folder: POST /2/files/list_folder and /2/files/list_folder/continue (pages of pageSize entries with
 * a cursor), /2/files/download (Dropbox-API-Arg {"path"}), /2/users/get_current_account; every call
 * needs "Authorization: Bearer token". Errors are Dropbox's: 401 invalid_access_token, 409
 * path/not_found. Start: new DropboxServer(folder, token, pageSize).start(); the driver's
 * StorageBaseURL is http://127.0.0.1:getPort().
 */
public class DropboxServer {

  private final Path root;
  private final String token;
  private final int pageSize;
  private final HttpServer server;

  public DropboxServer(Path root, String token, int pageSize) throws IOException {
    this.root = root;
    this.token = token;
    this.pageSize = pageSize;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
  }

  public DropboxServer start() {
    server.start();
    return this;
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private static String field(String json, String name) {
    Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json == null ? "" : json);
    return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
  }

  private Path resolve(String path) {
    return root.resolve(path.replaceFirst("^/+", "")).normalize();
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
        send(ex, 401, "{\"error_summary\": \"invalid_access_token/..\", \"error\": {\".tag\": \"invalid_access_token\"}}");
        return;
      }
      String op = ex.getRequestURI().getPath();
      if (op.equals("/2/users/get_current_account")) {
        send(ex, 200, "{\"account_id\": \"dbid:standin\", \"root_info\": {\".tag\": \"team\", \"root_namespace_id\": \"3235641\", \"home_namespace_id\": \"3235642\"}}");
      } else if (op.equals("/2/files/list_folder")) {
        Path dir = resolve(field(body, "path"));
        if (!Files.isDirectory(dir)) {
          send(ex, 409, "{\"error_summary\": \"path/not_found/..\"}");
          return;
        }
        List<Path> entries;
        try (Stream<Path> s = Files.list(dir)) {
          entries = s.sorted().collect(Collectors.toList());
        }
        page(ex, entries, dir, 0);
      } else if (op.equals("/2/files/list_folder/continue")) {
        String[] cursor = field(body, "cursor").split("\\|", 2);
        Path dir = resolve(cursor[1]);
        List<Path> entries;
        try (Stream<Path> s = Files.list(dir)) {
          entries = s.sorted().collect(Collectors.toList());
        }
        page(ex, entries, dir, Integer.parseInt(cursor[0]));
      } else if (op.equals("/2/files/download")) {
        Path file = resolve(field(ex.getRequestHeaders().getFirst("Dropbox-API-Arg"), "path"));
        if (!Files.isRegularFile(file)) {
          send(ex, 409, "{\"error_summary\": \"path/not_found/...\"}");
          return;
        }
        byte[] data = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
          os.write(data);
        }
      } else {
        send(ex, 400, "{\"error_summary\": \"unknown endpoint " + op + "\"}");
      }
    } catch (RuntimeException e) {
      send(ex, 500, "{\"error_summary\": \"" + e + "\"}");
    }
  }

  /** One page of entries from the index on; the cursor names the next index and the folder. */
  private void page(HttpExchange ex, List<Path> entries, Path dir, int from) throws IOException {
    List<String> items = new ArrayList<>();
    int to = Math.min(entries.size(), from + pageSize);
    for (Path p : entries.subList(from, to)) {
      String rel = "/" + root.relativize(p).toString().replace('\\', '/');
      items.add("{\".tag\": \"" + (Files.isDirectory(p) ? "folder" : "file") + "\", \"name\": \"" + p.getFileName() + "\", \"path_lower\": \""
          + rel.toLowerCase() + "\", \"path_display\": \"" + rel + "\""
          + (Files.isDirectory(p) ? "" : ", \"server_modified\": \"" + Files.getLastModifiedTime(p).toInstant().toString().replaceAll("\\.\\d+Z$", "Z") + "\"") + "}");
    }
    String cursor = to + "|" + root.relativize(dir).toString().replace('\\', '/');
    send(ex, 200, "{\"entries\": [" + String.join(", ", items) + "], \"cursor\": \"" + cursor + "\", \"has_more\": " + (to < entries.size()) + "}");
  }

  private static void send(HttpExchange ex, int status, String json) throws IOException {
    byte[] b = json.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json");
    ex.sendResponseHeaders(status, b.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(b);
    }
  }
}
