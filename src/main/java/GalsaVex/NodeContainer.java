package GalsaVex;

/**
 * A statement that takes the statements of its child elements.
 */
public interface NodeContainer {

  void addChild(XmlElement child) throws SetException;
}
