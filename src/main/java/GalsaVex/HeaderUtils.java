package GalsaVex;

import java.util.Vector;

/** Reads and writes "Name: value" header blocks (folded lines joined). */
final class HeaderUtils {

  private HeaderUtils() {
  }

  static void addHeaders(Vector headers, String text) {
    Header2 last = null;
    for (String line : text.split("\r?\n")) {
      if (!line.isEmpty() && Character.isWhitespace(line.charAt(0)) && last != null) {
        last.setValue(last.getValue() + " " + line.trim());
      } else if (line.indexOf(':') > 0) {
        last = new Header2(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
        headers.add(last);
      }
    }
  }

  /** The first header of the name (any case); null when none. */
  static Header2 findHeader(Vector headers, String name) {
    for (Object o : headers) {
      if (((Header2) o).getName().equalsIgnoreCase(name)) {
        return (Header2) o;
      }
    }
    return null;
  }

  static String joinHeaders(Vector headers) {
    StringBuilder sb = new StringBuilder();
    for (Object o : headers) {
      sb.append(((Header2) o).getName()).append(": ").append(((Header2) o).getValue()).append("\r\n");
    }
    return sb.toString();
  }
}
