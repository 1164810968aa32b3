package GalsaVex;

/**
 * Builds the statement (tag handler) of a script element from its name: script, info, set, setm,
 * check, call and push, bare or with an rsb:, api: or arc: prefix. Other elements in those
 * namespaces are refused; plain elements (info's input, output and attr) get no statement.
 */
public class ElementSupport {

  public static void prepare(XmlElement e) throws SetException {
    if (e == null || e.prepared) {
      return;
    }
    e.prepared = true;
    boolean scriptPrefix = e.prefix.equals("rsb") || e.prefix.equals("api") || e.prefix.equals("arc");
    if (!scriptPrefix && e.prefix.length() > 0) {
      return;
    }
    String tag = e.localName;
    if (tag.equals("script")) {
      e.statement = new OperationBlock(e);
    } else if (tag.equals("info")) {
      e.statement = new InfoBlock(e);
    } else if (tag.equals("set")) {
      e.statement = new XmlAttributeNode(e);
    } else if (tag.equals("setm")) {
      e.statement = new SetElement(e);
    } else if (tag.equals("check")) {
      e.statement = new AccessCheck(e);
    } else if (tag.equals("call")) {
      e.statement = new CallElement(e);
    } else if (tag.equals("push")) {
      e.statement = new PushElement(e);
    } else if (scriptPrefix) {
      throw new SetException(e.name, "The element " + e.name + " is not supported.", e);
    }
  }
}
