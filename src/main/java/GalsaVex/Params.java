package GalsaVex;

import java.util.HashMap;
import java.util.Map;

/** Named parameter values, starting from a set of defaults. */
public class Params {
  protected static final Map<String, Object> DEFAULTS = new HashMap<String, Object>();

  protected final Map<String, Object> values;

  public Params(Map<String, Object> defaults) {
    values = new HashMap<String, Object>(defaults);
  }
}
