package GalsaVex;

import java.util.Vector;

/** Header lookups. */
final class HeaderValues {

  private HeaderValues() {
  }

  /** The value of the first header of the name; "" when none. */
  static String getHeaderValue(Vector headers, String name) {
    MimeHeader h = HeaderUtils.findHeader(headers, name);
    return h == null ? "" : h.getValue();
  }
}
