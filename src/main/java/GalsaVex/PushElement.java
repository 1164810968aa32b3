package GalsaVex;

import java.util.Enumeration;

/**
 * The rsb:push element: pushes an item (the current output item when none is named) to the
 * script's callback, or runs the named operation ("op") on it and pushes each item it returns.
 */
public class PushElement implements ScriptEvent {

  static final NameMap NAMES = new NameMap("push", "rsb:push", "api:push", "arc:push");
  private final String name;
  private TagExpression item;
  private TagExpression op;

  public PushElement(XmlElement element) throws SetException {
    this.name = NAMES.nameOf(element);
    for (Enumeration e = element.attributes.elements(); e.hasMoreElements();) {
      XmlAttribute a = (XmlAttribute) e.nextElement();
      if (a.getLocalName().equals("item")) {
        item = new TagExpression(a.getValue(), element);
      } else if (a.getLocalName().equals("op")) {
        op = new TagExpression(a.getValue(), element);
      } else if (!a.getLocalName().equals("title")) {
        throw new SetException(name, "Unknown attribute \"" + a.getLocalName() + "\".", element);
      }
    }
  }

  @Override
  public void execute(ExecContext context) throws AttributeException {
    context.onEvent(this);
    try {
      Item input = item == null ? context.currentOutputItem() : context.findItem(item.evaluate(context));
      if (input == null) {
        throw new AttributeException(name, "The item " + (item == null ? "(current output item)" : item.evaluate(context)) + " does not exist.");
      }
      if (op == null) {
        context.invokeCallback(input);
      } else {
        for (Item result : NamedHandler.invoke(context, op.evaluate(context), input)) {
          context.invokeCallback(result);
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
