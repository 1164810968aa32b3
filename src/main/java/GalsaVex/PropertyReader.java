package GalsaVex;

import java.util.Iterator;
import java.util.Map;

/** Reads the entries of a connection string (name=value;...) one by one. */
public class PropertyReader {
  private final Iterator<Map.Entry<String, String>> entries;

  public PropertyReader(String text) {
    entries = ConfigParser.parse(text).entrySet().iterator();
  }

  /** The next entry, or null at the end. */
  public PropertyEntry next() {
    if (!entries.hasNext()) return null;
    Map.Entry<String, String> e = entries.next();
    return new PropertyEntry(e.getKey(), e.getValue());
  }
}
