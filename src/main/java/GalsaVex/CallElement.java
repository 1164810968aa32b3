package GalsaVex;

import java.util.Enumeration;

/**
 * The rsb:call element: runs the named operation ("op") on the current output item and, for each
 * item it returns, stores it as the item named by "out" (leaving out attributes of the
 * "ignoreprefix" namespace) and runs the children.
 */
public class CallElement implements ScriptEvent {

  static final NameMap NAMES = new NameMap("call", "rsb:call", "api:call", "arc:call");
  private final String name;
  private final XmlElement element;
  private TagExpression op;
  private TagExpression out;
  private String ignorePrefix;

  public CallElement(XmlElement element) throws SetException {
    this.element = element;
    this.name = NAMES.nameOf(element);
    for (Enumeration e = element.attributes.elements(); e.hasMoreElements();) {
      XmlAttribute a = (XmlAttribute) e.nextElement();
      String n = a.getLocalName();
      if (n.equals("op")) {
        op = new TagExpression(a.getValue(), element);
      } else if (n.equals("out") || n.equals("output")) {
        out = new TagExpression(a.getValue(), element);
      } else if (n.equals("ignoreprefix")) {
        ignorePrefix = a.getValue();
      } else {
        throw new SetException(name, "Unknown attribute \"" + n + "\".", element);
      }
    }
    if (op == null) {
      throw new SetException(name, "The 'op' parameter must be specified.", element);
    }
  }

  @Override
  public void execute(ExecContext context) throws AttributeException {
    context.onEvent(this);
    try {
      for (Item result : NamedHandler.invoke(context, op.evaluate(context), context.currentOutputItem())) {
        if (out != null) {
          Item target = context.getOrCreateItem(out.evaluate(context));
          target.clear();
          for (Object n : result.getNames()) {
            String key = (String) n;
            if (ignorePrefix == null || !key.startsWith(ignorePrefix.toLowerCase() + ":")) {
              target.setValues(result.getDisplayName(key), result.getValues(key, false));
            }
          }
        }
        for (Object o : element.getChildren()) {
          ScriptEvent s = (ScriptEvent) ((XmlElement) o).statement;
          if (s != null) {
            s.execute(context);
          }
        }
      }
    } catch (AttributeException ex) {
      context.onEventError(this, ex);
      throw ex;
    } finally {
      context.onEventDone(this);
    }
  }

  @Override
  public String getName() {
    return name;
  }
}
