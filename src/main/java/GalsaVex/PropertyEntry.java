package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/** One named setting: its key and value, or a name with an alias and several values. */
public class PropertyEntry {
  public String key;
  public Object value;
  private String alias;
  private final List<String> values = new ArrayList<String>();

  public PropertyEntry(String key, Object value) {
    this.key = key;
    this.value = value;
  }

  public String getName() {
    return key;
  }

  public String getAlias() {
    return alias;
  }

  public List<String> getValues() {
    return values;
  }
}
