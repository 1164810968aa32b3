package GalsaVex;

import java.util.Vector;

/** Reads and writes "Name: value" header blocks (folded lines joined). */
final class HeaderUtils {

  private HeaderUtils() {
  }

  static void addHeaders(Vector headers, String text) {
    MimeHeader last = null;
    for (String line : text.split("\r?\n")) {
      if (!line.isEmpty() && Character.isWhitespace(line.charAt(0)) && last != null) {
        last.setValue(last.getValue() + " " + line.trim());
      } else if (line.indexOf(':') > 0) {
        last = new MimeHeader(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
        headers.add(last);
      }
    }
  }

  /** The first header of the name (any case); null when none. */
  static MimeHeader findHeader(Vector headers, String name) {
    for (Object o : headers) {
      if (((MimeHeader) o).getName().equalsIgnoreCase(name)) {
        return (MimeHeader) o;
      }
    }
    return null;
  }

  static String joinHeaders(Vector headers) {
    StringBuilder sb = new StringBuilder();
    for (Object o : headers) {
      sb.append(((MimeHeader) o).getName()).append(": ").append(((MimeHeader) o).getValue()).append("\r\n");
    }
    return sb.toString();
  }
}
