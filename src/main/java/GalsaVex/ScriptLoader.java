package GalsaVex;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Vector;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads a script document: parses its XML (JDK parser; prefixes are kept as written, xmlns
 * declarations are not attributes) into an XmlElement tree whose elements carry their statements,
 * the root being the script's OperationBlock.
 */
public class ScriptLoader implements Command {

  public boolean checkFile = true;
  private String path;
  private XmlElement root;

  public ScriptLoader(String path) {
    this.path = path;
  }

  public ScriptLoader(String path, String context) {
    this.path = path;
  }

  public void loadFile() throws AttributeException {
    File f = new File(path);
    if (checkFile && !f.isFile()) {
      throw new AttributeException("rsb:parse", "The file '" + path + "' does not exist.");
    }
    try {
      load(f.getParent(), path, new String(Files.readAllBytes(f.toPath()), "UTF-8"), null, null);
    } catch (java.io.IOException e) {
      throw new AttributeException("rsb:parse", e.getMessage(), e);
    }
  }

  public void load(String baseDirectory, String path, String text, Object options, Object listener) throws AttributeException {
    this.path = path;
    final XmlElement.Source source = new XmlElement.Source();
    source.path = path;
    source.baseDirectory = baseDirectory;
    final Vector<XmlElement> open = new Vector<XmlElement>();
    final SetException[] failure = new SetException[1];
    DefaultHandler handler = new DefaultHandler() {
      Locator locator;

      @Override
      public void setDocumentLocator(Locator l) {
        locator = l;
      }

      @Override
      public void startElement(String uri, String local, String qName, Attributes atts) {
        XmlElement parent = open.isEmpty() ? null : open.lastElement();
        XmlElement e = new XmlElement(qName, source, parent);
        e.location = source.path + ":" + (locator == null ? 0 : locator.getLineNumber());
        for (int i = 0; i < atts.getLength(); i++) {
          String n = atts.getQName(i);
          if (n.equals("xmlns") || n.startsWith("xmlns:")) {
            if (n.substring(n.indexOf(':') + 1).equals(e.prefix) || n.equals("xmlns") && e.prefix.isEmpty()) {
              e.namespaceUri = atts.getValue(i);
            }
            continue;
          }
          int c = n.indexOf(':');
          e.attributes.add(new XmlAttribute(n.substring(c + 1), "", c < 0 ? "" : n.substring(0, c), atts.getValue(i)));
        }
        if (parent != null) {
          parent.children.add(e);
        } else {
          root = e;
        }
        open.add(e);
      }

      @Override
      public void characters(char[] ch, int start, int length) {
        if (!open.isEmpty()) {
          open.lastElement().text.append(ch, start, length);
        }
      }

      @Override
      public void endElement(String uri, String local, String qName) throws SAXParseException {
        XmlElement e = open.remove(open.size() - 1);
        try {
          ElementSupport.prepare(e);
          XmlElement parent = e.getParent();
          if (parent != null) {
            ElementSupport.prepare(parent);
            if (parent.statement instanceof NodeContainer) {
              ((NodeContainer) parent.statement).addChild(e);
            }
          }
        } catch (SetException ex) {
          failure[0] = ex;
          throw new SAXParseException(ex.getMessage(), locator);
        }
      }
    };
    try {
      SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text)), handler);
    } catch (Exception ex) {
      if (failure[0] != null) {
        throw failure[0];
      }
      throw new AttributeException("rsb:parse", "Failed to parse the script " + path + ": " + ex.getMessage(), ex);
    }
  }

  public boolean exists() {
    return path != null && new File(path).isFile();
  }

  @Override
  public void execute(ExecContext context) throws AttributeException {
    applyOptions(context);
    getSchema().execute(context);
  }

  @Override
  public Script getScript() {
    return null;
  }

  /** The root block of the loaded script. */
  @Override
  public OperationBlock getSchema() {
    return root == null ? null : (OperationBlock) root.statement;
  }

  @Override
  public void applyOptions(ExecContext options) throws AttributeException {
    options.options.file = path;
  }
}
