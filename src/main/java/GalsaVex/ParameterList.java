package GalsaVex;

import java.util.ArrayList;

/** The parameters of one execution. */
public class ParameterList extends ArrayList<NamedParameter> {

  /** The parameter named name (a leading ?, @ or : ignored on both sides, case ignored), or null. */
  public NamedParameter find(String name) {
    String key = strip(name);
    for (NamedParameter p : this) {
      if (p.getName() != null && strip(p.getName()).equalsIgnoreCase(key)) return p;
    }
    return null;
  }

  private static String strip(String name) {
    return name.length() > 1 && "?@:".indexOf(name.charAt(0)) >= 0 ? name.substring(1) : name;
  }
}
