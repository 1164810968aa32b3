package GalsaVex;

/**
 * A parsed attribute name or name pattern: namespace, name, wildcard, and the 1-based value index
 * ("name#2"; -1 appends).
 */
public class ItemFilter {

  public String namespace;
  public String attrName;
  public boolean wildcard;
  public boolean indexed;
  public int index = -1;
  public boolean excluded;
}
