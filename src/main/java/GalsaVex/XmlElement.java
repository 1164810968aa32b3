package GalsaVex;

import java.util.Vector;

/**
 * A parsed script element: its name, attributes (XmlAttribute), text, children and the statement
 * (tag handler) built for it.
 */
public class XmlElement extends XmlNode {

  /** The document an element comes from. */
  public static class Source {
    public String path;
    public String baseDirectory;
  }

  public String name;
  public String prefix = "";
  public String localName;
  public String namespaceUri = "";
  public Vector attributes = new Vector();
  public Object statement;
  /** Set once ElementSupport has built (or declined to build) the statement. */
  public boolean prepared;
  public Source source;
  public CallbackStage rootCallback;
  public int outputMode;
  /** "path:line" of the element in its document. */
  public String location;
  XmlElement parent;
  Vector children = new Vector();
  StringBuilder text = new StringBuilder();

  public XmlElement(String name, Source source, XmlElement parent) {
    this.name = name;
    int c = name.indexOf(':');
    this.prefix = c < 0 ? "" : name.substring(0, c);
    this.localName = name.substring(c + 1);
    this.source = source;
    this.parent = parent;
  }

  public String getName() {
    return name;
  }

  public XmlElement getParent() {
    return parent;
  }

  public Vector getChildren() {
    return children;
  }

  public String getText() {
    return text.toString();
  }

  /** The element's content as text. */
  public String evaluate() {
    return getText();
  }

  public XmlAttribute getAttribute(String name) {
    for (Object o : attributes) {
      if (((XmlAttribute) o).matchesName(name)) {
        return (XmlAttribute) o;
      }
    }
    return null;
  }

  /** Takes a child out of the tree; its statement stays with whoever detached it. */
  public void detach(XmlElement child) {
    children.remove(child);
  }
}
