package GalsaVex;

/**
 * The names of one tag: the bare name first, then its prefixed forms (rsb:set, api:set, ...).
 */
public class NameMap {

  private final String[] names;

  public NameMap(String... names) {
    this.names = names;
  }

  /** The form of the name the element was written with. */
  public String nameOf(XmlElement element) {
    return element == null ? names[0] : nameOf(element.prefix);
  }

  /** The form of the name for a prefix ("" gives the bare name). */
  public String nameOf(String prefix) {
    String wanted = NameUtil.isEmpty(prefix) ? names[0] : prefix + ":" + names[0];
    for (String n : names) {
      if (n.equalsIgnoreCase(wanted)) {
        return n;
      }
    }
    return names[0];
  }

  public boolean contains(String name) {
    for (String n : names) {
      if (n.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  /** "rsb:script" with "info" gives "rsb:info"; a bare name gives the bare tag. */
  public static String qualify(String elementName, String tag) {
    int c = elementName == null ? -1 : elementName.indexOf(':');
    return c < 0 ? tag : elementName.substring(0, c + 1) + tag;
  }
}
