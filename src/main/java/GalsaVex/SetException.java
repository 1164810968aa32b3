package GalsaVex;

/**
 * An error raised by a script element; it names the element and keeps its node.
 */
public class SetException extends AttributeException {

  private XmlElement element;

  public SetException(String name, String message, XmlElement element) {
    super(name, message);
    this.element = element;
  }

  public XmlElement getElement() {
    return element;
  }
}
