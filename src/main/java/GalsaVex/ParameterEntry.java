package GalsaVex;

import java.util.Vector;

/** A "name=value" parameter of a header (such as protocol="application/pkcs7-signature"). */
public class ParameterEntry {

  private final String name;
  private final String value;

  public ParameterEntry(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /** The ";"-separated parameters; quotes around values are removed. */
  public static Vector parseParams(String text) {
    Vector params = new Vector();
    for (String part : text.split(";")) {
      int eq = part.indexOf('=');
      if (eq > 0) {
        String v = part.substring(eq + 1).trim();
        if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
          v = v.substring(1, v.length() - 1);
        }
        params.add(new ParameterEntry(part.substring(0, eq).trim(), v));
      }
    }
    return params;
  }

  public boolean hasName(String n) {
    return name.equalsIgnoreCase(n);
  }

  public String getValue() {
    return value;
  }
}
