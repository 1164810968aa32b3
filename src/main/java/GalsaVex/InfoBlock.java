package GalsaVex;

import java.util.Enumeration;

/**
 * The rsb:info element: reads title, description and flags from its attributes and the input,
 * output and attr children into an OperationInfo.
 */
public class InfoBlock {

  static final NameMap NAMES = new NameMap("info", "rsb:info", "api:info", "arc:info");
  private final XmlElement element;
  private OperationInfo info;

  public InfoBlock(XmlElement element) {
    this.element = element;
  }

  public OperationInfo getInfo() {
    if (info == null) {
      info = new OperationInfo(NAMES.nameOf(element), null);
      for (Enumeration e = element.attributes.elements(); e.hasMoreElements();) {
        XmlAttribute a = (XmlAttribute) e.nextElement();
        String n = a.getLocalName();
        if (n.equals("title")) {
          info.name = a.getValue();
        } else if (n.equals("description") || n.equals("desc")) {
          info.description = a.getValue();
        } else if (n.equals("ishidden")) {
          info.hidden = StringUtil.toBoolean(a.getValue(), false);
        } else if (n.equals("isinternal")) {
          info.internal = StringUtil.toBoolean(a.getValue(), false);
        } else if (n.equals("defaultprefix")) {
          info.defaultPrefix = a.getValue();
        }
      }
      for (Object o : element.getChildren()) {
        XmlElement child = (XmlElement) o;
        OperationInfo.Param p = new OperationInfo.Param();
        for (Enumeration e = child.attributes.elements(); e.hasMoreElements();) {
          XmlAttribute a = (XmlAttribute) e.nextElement();
          String n = a.getLocalName();
          if (n.equals("name")) {
            p.name = a.getValue();
          } else if (n.equals("description") || n.equals("desc")) {
            p.description = a.getValue();
          } else if (n.equals("default")) {
            p.defaultValue = a.getValue();
          } else if (n.equals("values")) {
            p.values = a.getValue();
          } else if (n.equals("required")) {
            p.required = StringUtil.toBoolean(a.getValue(), false);
          } else if (n.equals("ispath")) {
            p.isPath = StringUtil.toBoolean(a.getValue(), false);
          } else if (n.equals("type")) {
            p.type = a.getValue();
          }
        }
        if (p.name == null) {
          continue;
        }
        if (child.localName.equals("input")) {
          info.inputs.add(p);
        } else if (child.localName.equals("output")) {
          info.outputs.add(p);
        } else if (child.localName.equals("attr")) {
          info.columns.add(p);
        }
      }
    }
    return info;
  }
}
