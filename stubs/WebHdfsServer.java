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
import java.util.stream.Stream;

/**
 * STAND-IN for a Hadoop WebHDFS name node (the driver's HDFS storage). It answers
 * /webhdfs/v1/{path}?op=GETFILESTATUS | LISTSTATUS | OPEN from the real files of a folder on the
 * loopback interface; OPEN redirects (307) to a "data node" URL on the same server, as WebHDFS
 * does. Missing paths give WebHDFS's RemoteException JSON (FileNotFoundException, 404). Start:
 * new WebHdfsServer(folder).start(); DataSource webhdfs://localhost:getPort()/path.
 */
public class WebHdfsServer {

  private final Path root;
  private final HttpServer server;

  public WebHdfsServer(Path root) throws IOException {
    this.root = root;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/webhdfs/v1", this::handle);
  }

  public WebHdfsServer start() {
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
      String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
      String op = param(query, "op");
      String hdfsPath = ex.getRequestURI().getPath().substring("/webhdfs/v1".length());
      Path file = root.resolve(hdfsPath.replaceFirst("^/+", "")).normalize();
      if (!file.startsWith(root) || !Files.exists(file)) {
        json(ex, 404, "{\"RemoteException\":{\"exception\":\"FileNotFoundException\",\"javaClassName\":\"java.io.FileNotFoundException\","
            + "\"message\":\"File does not exist: " + hdfsPath + "\"}}");
        return;
      }
      if ("GETFILESTATUS".equals(op)) {
        json(ex, 200, "{\"FileStatus\":" + status(file, "") + "}");
      } else if ("LISTSTATUS".equals(op)) {
        StringBuilder sb = new StringBuilder("{\"FileStatuses\":{\"FileStatus\":[");
        try (Stream<Path> children = Files.list(file)) {
          children.sorted().forEach(c -> sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(status(c, c.getFileName().toString())));
        }
        json(ex, 200, sb.append("]}}").toString());
      } else if ("OPEN".equals(op) && Files.isRegularFile(file)) {
        if (param(query, "datanode") == null) {
          ex.getResponseHeaders().add("Location", "http://localhost:" + getPort() + ex.getRequestURI().getRawPath() + "?" + query + "&datanode=true");
          ex.sendResponseHeaders(307, -1);
          return;
        }
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = ex.getResponseBody()) {
          Files.copy(file, out);
        }
      } else {
        json(ex, 400, "{\"RemoteException\":{\"exception\":\"IllegalArgumentException\",\"message\":\"Invalid value for webhdfs parameter op: " + op + "\"}}");
      }
    } finally {
      ex.close();
    }
  }

  private static String status(Path p, String suffix) {
    try {
      boolean dir = Files.isDirectory(p);
      return "{\"pathSuffix\":\"" + suffix + "\",\"type\":\"" + (dir ? "DIRECTORY" : "FILE") + "\",\"length\":" + (dir ? 0 : Files.size(p))
          + ",\"modificationTime\":" + Files.getLastModifiedTime(p).toMillis() + ",\"owner\":\"hdfs\",\"permission\":\"755\"}";
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String param(String query, String name) {
    for (String kv : query.split("&")) {
      if (kv.startsWith(name + "=")) {
        return kv.substring(name.length() + 1);
      }
    }
    return null;
  }

  private static void json(HttpExchange ex, int status, String body) throws IOException {
    byte[] b = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().add("Content-Type", "application/json");
    ex.sendResponseHeaders(status, b.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(b);
    }
  }
}
