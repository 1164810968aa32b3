package GalsaVex;

import java.util.Hashtable;

/**
 * The session of one connection: its settings (lower-case names), logger, schema source and the
 * root of its provider chain. The first commit also calls it SessionContext, DatabaseConnection,
 * DatabaseHandle and ConnectionSettings; those callers now name this class.
 */
public class Database {

  /** Effective settings, keyed by lower-case property name. */
  public Hashtable<Object, Object> properties = new Hashtable<Object, Object>();

  public String getProperty(String name) {
    Object value = properties.get(name.toLowerCase());
    return value == null ? null : value.toString();
  }

  public void setProperty(String name, Object value) {
    if (value == null) {
      properties.remove(name.toLowerCase());
    } else {
      properties.put(name.toLowerCase(), value);
    }
  }
}
