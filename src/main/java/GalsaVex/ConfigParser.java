package GalsaVex;

import java.util.Hashtable;

/**
 * Reads connection strings: {@code name=value;name2='quoted; value';name3="say ""hi"""}. Names and
 * unquoted values are trimmed; inside quotes a doubled quote stands for one.
 */
public class ConfigParser {

  public static Hashtable<String, String> parse(String text) {
    Hashtable<String, String> result = new Hashtable<String, String>();
    if (text == null) return result;
    int i = 0, n = text.length();
    while (i < n) {
      int eq = i;
      while (eq < n && text.charAt(eq) != '=' && text.charAt(eq) != ';') eq++;
      String name = text.substring(i, eq).trim();
      if (eq >= n || text.charAt(eq) == ';') {
        if (!name.isEmpty())
          throw new IllegalArgumentException("Invalid connection string: no value given for '" + name + "'.");
        i = eq + 1;
        continue;
      }
      int j = eq + 1;
      while (j < n && Character.isWhitespace(text.charAt(j))) j++;
      StringBuilder value = new StringBuilder();
      if (j < n && (text.charAt(j) == '"' || text.charAt(j) == '\'')) {
        char q = text.charAt(j++);
        for (;; j++) {
          if (j >= n)
            throw new IllegalArgumentException("Invalid connection string: unterminated quote in the value of '" + name + "'.");
          if (text.charAt(j) == q) {
            if (j + 1 < n && text.charAt(j + 1) == q) { value.append(q); j++; continue; }
            break;
          }
          value.append(text.charAt(j));
        }
        j++;
        while (j < n && text.charAt(j) != ';') j++;
      } else {
        int end = text.indexOf(';', j);
        if (end < 0) end = n;
        value.append(text.substring(j, end).trim());
        j = end;
      }
      if (name.isEmpty())
        throw new IllegalArgumentException("Invalid connection string: a value has no name.");
      result.put(name, value.toString());
      i = j + 1;
    }
    return result;
  }

  /** Whether the session only reads the driver's configuration (a "config:" URL: DriverConfigOnly=true). */
  public static boolean matches(Database session) {
    return session.getBooleanProperty("driverconfigonly", false);
  }

  /** The name of a statement kind, for messages. */
  public static String describe(StatementKind type) {
    return type == null ? "" : type.toString();
  }

  /** Whether the system tables look kind (Tables, Columns) up one value at a time; no setting of this driver asks for it. */
  public static boolean preferCursorBased(Database session, String kind) {
    return false;
  }

  /** Whether the system tables look kind (Tables, Columns) up one value at a time; no setting of this driver asks for it. */
  public static boolean isEnabled(Database session, String kind) {
    return preferCursorBased(session, kind);
  }

  /**
   * A URL query ("a=1&b=2") of the parameters: values that are empty are kept only when
   * keepEmpty, the pairs are sorted by name when sorted, and names and values are percent-encoded
   * when encode.
   */
  public static String buildQuery(java.util.List<QueryParam> params, boolean keepEmpty, boolean sorted, boolean encode) {
    java.util.List<QueryParam> list = new java.util.ArrayList<QueryParam>(params);
    if (sorted) {
      list.sort((a, b) -> a.getName().compareTo(b.getName()));
    }
    StringBuilder sb = new StringBuilder();
    for (QueryParam p : list) {
      if (StringUtil.isEmpty(p.getName()) || (!keepEmpty && StringUtil.isEmpty(p.getValue()))) {
        continue;
      }
      String value = p.getValue() == null ? "" : p.getValue();
      sb.append(sb.length() > 0 ? "&" : "").append(encode ? StringUtil.percentEncode(p.getName()) : p.getName())
          .append('=').append(encode ? StringUtil.percentEncode(value) : value);
    }
    return sb.toString();
  }

  /** The value of an environment variable, else the default. */
  public static String getEnvironmentValue(String name, String defaultValue, DriverLogger log) {
    String value = System.getenv(name);
    return value != null ? value : defaultValue;
  }
}
