package GalsaVex;

import java.util.LinkedHashMap;
import java.util.Map;

/** The settings an ErrorConnector is configured with. */
public class ConnectionSettings {

  private final Map<String, String> values = new LinkedHashMap<>();

  /** Copies the named values of the row. */
  public void load(JsonNode settings) throws AttributeException {
    for (String name : settings.getNames()) {
      values.put(name.toLowerCase(), settings.get(name));
    }
  }

  public String get(String name) {
    return values.get(name.toLowerCase());
  }

  // ---- the named settings of a SharePoint client ----

  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
