package GalsaVex;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builds a JSON object from values put at paths such as "/json/cursor/offset". */
public class JsonBuilder {

  private final Map<String, Object> root = new LinkedHashMap<>();
  private boolean pretty;

  public void setPretty(boolean pretty) {
    this.pretty = pretty;
  }

  /** Puts the value at the path ("/json/a/b"), creating the objects on the way. */
  @SuppressWarnings("unchecked")
  public void put(String path, String value, JsonType type) {
    String[] parts = path.replaceAll("^/+", "").split("/");
    Map<String, Object> node = root;
    for (int i = 1; i < parts.length - 1; i++) {
      node = (Map<String, Object>) node.computeIfAbsent(parts[i], k -> new LinkedHashMap<String, Object>());
    }
    node.put(parts[parts.length - 1], type == JsonType.STRING ? quote(value) : value == null ? "null" : value);
  }

  private static String quote(String s) {
    if (s == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder("\"");
    for (char c : s.toCharArray()) {
      if (c == '"' || c == '\\') {
        sb.append('\\').append(c);
      } else if (c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.append('"').toString();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    write(sb, root, 0);
    return sb.toString();
  }

  @SuppressWarnings("unchecked")
  private void write(StringBuilder sb, Map<String, Object> node, int depth) {
    sb.append('{');
    int i = 0;
    for (Map.Entry<String, Object> e : node.entrySet()) {
      sb.append(i++ > 0 ? "," : "");
      if (pretty) {
        sb.append('\n').append("  ".repeat(depth + 1));
      }
      sb.append(quote(e.getKey())).append(pretty ? ": " : ":");
      if (e.getValue() instanceof Map) {
        write(sb, (Map<String, Object>) e.getValue(), depth + 1);
      } else {
        sb.append(e.getValue());
      }
    }
    if (pretty && !node.isEmpty()) {
      sb.append('\n').append("  ".repeat(depth));
    }
    sb.append('}');
  }
}
