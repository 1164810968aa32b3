package GalsaVex;

/**
 * Parses a namespace declaration "[xmlns:]prefix=uri" (the uri may be quoted) into prefix and uri;
 * both stay null when the text is not one.
 */
public class NamespaceParser {

  public String prefix;
  public String uri;

  public NamespaceParser() {
  }

  public NamespaceParser(String text) {
    parse(text);
  }

  public void parse(String text) {
    int eq = text == null ? -1 : text.indexOf('=');
    if (eq <= 0) {
      return;
    }
    String p = text.substring(0, eq).trim();
    if (p.startsWith("xmlns:")) {
      p = p.substring(6);
    }
    String u = text.substring(eq + 1).trim();
    if (u.length() > 1 && (u.charAt(0) == '"' || u.charAt(0) == '\'') && u.charAt(u.length() - 1) == u.charAt(0)) {
      u = u.substring(1, u.length() - 1);
    }
    if (p.length() > 0) {
      prefix = p;
      uri = u;
    }
  }
}
