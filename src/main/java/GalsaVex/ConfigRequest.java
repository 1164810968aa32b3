package GalsaVex;

/** One "Name=Value" configuration setting of a component, or a read of Name when there is no value. */
public class ConfigRequest {

  private final String name;
  private final String value;

  public ConfigRequest(String setting) {
    int at = setting.indexOf('=');
    name = (at < 0 ? setting : setting.substring(0, at)).trim();
    value = at < 0 ? null : setting.substring(at + 1).trim();
  }

  public boolean isNamed(String n) {
    return name.equalsIgnoreCase(n);
  }

  /** A read: the setting has no value. */
  public boolean isGet() {
    return value == null;
  }

  public String getValue() {
    return value;
  }

  public boolean getBoolean() {
    return "true".equalsIgnoreCase(value);
  }
}
