package GalsaVex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed JSON text read by paths: "/json" is the top value, "/json/a/b" a member, and
 * "/json/list/[1]" the first element of an array. seek moves to a path; getValue and count read
 * the value there.
 */
public class JsonDocument {

  private String text = "";
  private Object root;
  private Object current;
  private int pos;

  public void setStrict(boolean strict) {
  }

  public void load(String text) {
    this.text = text == null ? "" : text;
  }

  public void parse() throws AttributeException {
    pos = 0;
    root = readValue();
    skipSpace();
    if (pos < text.length()) {
      throw error();
    }
    current = root;
  }

  public boolean hasPath(String path) {
    return find(path) != MISSING;
  }

  public void seek(String path) throws AttributeException {
    Object v = find(path);
    if (v == MISSING) {
      throw new AttributeException("json", "The JSON path '" + path + "' does not exist.");
    }
    current = v;
    lastPath = path;
  }

  /** The text of the current value; null for a JSON null. */
  public String getValue() {
    return current == null ? null : current.toString();
  }

  /** The number of elements of the current array (members of an object, 1 for a plain value). */
  public int count() {
    return current instanceof List ? ((List<?>) current).size() : current instanceof Map ? ((Map<?, ?>) current).size() : 1;
  }

  private static final Object MISSING = new Object();

  private Object find(String path) {
    String[] parts = path.replaceAll("^/+", "").split("/");
    if (parts.length == 0 || !parts[0].equals("json")) {
      return MISSING;
    }
    Object v = root;
    for (int i = 1; i < parts.length; i++) {
      String p = parts[i];
      if (p.startsWith("[") && p.endsWith("]") && v instanceof List) {
        int n = Integer.parseInt(p.substring(1, p.length() - 1));
        List<?> list = (List<?>) v;
        if (n < 1 || n > list.size()) {
          return MISSING;
        }
        v = list.get(n - 1);
      } else if (v instanceof Map && ((Map<?, ?>) v).containsKey(p)) {
        v = ((Map<?, ?>) v).get(p);
      } else {
        return MISSING;
      }
    }
    return v;
  }

  private AttributeException error() {
    return new AttributeException("json", "The JSON text is not valid at position " + pos + ".");
  }

  private void skipSpace() {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
      pos++;
    }
  }

  private Object readValue() {
    skipSpace();
    if (pos >= text.length()) {
      throw error();
    }
    char c = text.charAt(pos);
    if (c == '{') {
      Map<String, Object> map = new LinkedHashMap<>();
      pos++;
      skipSpace();
      if (text.startsWith("}", pos)) {
        pos++;
        return map;
      }
      do {
        skipSpace();
        String key = readString();
        skipSpace();
        expect(':');
        map.put(key, readValue());
        skipSpace();
      } while (next(','));
      expect('}');
      return map;
    }
    if (c == '[') {
      List<Object> list = new ArrayList<>();
      pos++;
      skipSpace();
      if (text.startsWith("]", pos)) {
        pos++;
        return list;
      }
      do {
        list.add(readValue());
        skipSpace();
      } while (next(','));
      expect(']');
      return list;
    }
    if (c == '"') {
      return readString();
    }
    int start = pos;
    while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) {
      pos++;
    }
    String word = text.substring(start, pos);
    if (word.equals("null")) {
      return null;
    }
    if (word.equals("true") || word.equals("false") || word.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
      return word;
    }
    pos = start;
    throw error();
  }

  private boolean next(char c) {
    if (pos < text.length() && text.charAt(pos) == c) {
      pos++;
      return true;
    }
    return false;
  }

  private void expect(char c) {
    if (!next(c)) {
      throw error();
    }
  }

  private String readString() {
    expect('"');
    StringBuilder sb = new StringBuilder();
    while (pos < text.length()) {
      char c = text.charAt(pos++);
      if (c == '"') {
        return sb.toString();
      }
      if (c == '\\' && pos < text.length()) {
        char e = text.charAt(pos++);
        switch (e) {
          case 'n': sb.append('\n'); break;
          case 't': sb.append('\t'); break;
          case 'r': sb.append('\r'); break;
          case 'b': sb.append('\b'); break;
          case 'f': sb.append('\f'); break;
          case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
          default: sb.append(e);
        }
      } else {
        sb.append(c);
      }
    }
    throw error();
  }

  /** The name of the i-th (0-based) member of the current object; null past the last. */
  public String getChildName(int i) {
    if (!(current instanceof Map) || i < 0 || i >= ((Map<?, ?>) current).size()) {
      return null;
    }
    return new ArrayList<Object>(((Map<?, ?>) current).keySet()).get(i).toString();
  }

  private String lastPath = "";

  /** The name of the current value: the last name of the path last sought. */
  public String key() {
    String[] parts = lastPath.replaceAll("/+$", "").split("/");
    return parts[parts.length - 1];
  }

  /** Drops the parsed values. */
  public void close() {
    root = null;
    current = null;
  }
}
