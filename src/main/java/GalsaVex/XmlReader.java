package GalsaVex;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads an XML text by paths: setPath("/a/b") moves to the first element b under the root a ("/"
 * is the root element); getValue is its text, and the child members are its element children.
 */
public class XmlReader {

  private String source;
  private Element root;
  private Element current;

  public void setSource(String source) {
    this.source = source;
    this.root = null;
  }

  public void setPath(String path) throws AttributeException {
    if (root == null) {
      try {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        root = f.newDocumentBuilder().parse(new InputSource(new StringReader(source))).getDocumentElement();
      } catch (Exception e) {
        throw new AttributeException("xml", "The XML text is not valid: " + e.getMessage(), e);
      }
    }
    String[] parts = path.replaceAll("^/+|/+$", "").split("/");
    Element e = root;
    for (int i = 0; i < parts.length && !parts[i].isEmpty() && e != null; i++) {
      if (i == 0) {
        e = localName(e).equals(parts[0]) ? e : null;
        continue;
      }
      Element next = null;
      for (Node n = e.getFirstChild(); n != null && next == null; n = n.getNextSibling()) {
        if (n instanceof Element && localName((Element) n).equals(parts[i])) {
          next = (Element) n;
        }
      }
      e = next;
    }
    if (e == null) {
      throw new AttributeException("xml", "The XML path '" + path + "' does not exist.");
    }
    current = e;
  }

  public String getValue() {
    return current == null ? null : current.getTextContent();
  }

  /** The number of element children of the current element. */
  public int getChildCount() {
    int n = 0;
    for (Node c = current.getFirstChild(); c != null; c = c.getNextSibling()) {
      n += c instanceof Element ? 1 : 0;
    }
    return n;
  }

  public String getChildName(int i) {
    return localName(child(i));
  }

  public String getChildValue(int i) {
    return child(i).getTextContent();
  }

  private Element child(int i) {
    for (Node c = current.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c instanceof Element && i-- == 0) {
        return (Element) c;
      }
    }
    return null;
  }

  private static String localName(Element e) {
    return e.getLocalName() != null ? e.getLocalName() : e.getTagName().replaceAll("^.*:", "");
  }
}
