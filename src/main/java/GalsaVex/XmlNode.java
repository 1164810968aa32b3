package GalsaVex;

/**
 * Base of the parsed XML nodes (elements and attributes); nodes can be cloned.
 */
public abstract class XmlNode implements Cloneable {

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
