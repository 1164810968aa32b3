package GalsaVex;

import java.util.Enumeration;

/**
 * A condition of a script. Kind 0 is an access rule of an operation (from its info); kind 1 is
 * the rsb:check element, which runs its children when the named attribute has a value (equal to
 * "value" when given).
 */
public class AccessCheck implements ScriptEvent {

  static final NameMap NAMES = new NameMap("check", "rsb:check", "api:check", "arc:check");
  public int kind;
  public boolean valid = true;
  private String rule;
  private String message;
  private String path;
  private String name;
  private XmlElement element;
  private TagExpression attr;
  private TagExpression value;

  public AccessCheck(String rule, String message, String path) {
    this.rule = rule;
    this.message = message;
    this.path = path;
    this.name = "restrict";
  }

  public AccessCheck(XmlElement element) throws SetException {
    this.kind = 1;
    this.element = element;
    this.name = NAMES.nameOf(element);
    for (Enumeration e = element.attributes.elements(); e.hasMoreElements();) {
      XmlAttribute a = (XmlAttribute) e.nextElement();
      if (a.getLocalName().equals("attr")) {
        attr = new TagExpression(a.getValue(), element);
      } else if (a.getLocalName().equals("value")) {
        value = new TagExpression(a.getValue(), element);
      } else {
        throw new SetException(getName(), "Unknown attribute \"" + a.getLocalName() + "\".", element);
      }
    }
    if (attr == null) {
      throw new SetException(getName(), "The 'attr' parameter must be specified.", element);
    }
  }

  /** Rules are "true"/"false" once their [..] parts are evaluated; checks test their attribute. */
  public boolean passes(ExecContext context) throws AttributeException {
    if (kind == 0) {
      return "true".equalsIgnoreCase(TagExpression.expand(rule, null, context));
    }
    String v = TagExpression.lookup(attr.evaluate(context), null, context);
    return !NameUtil.isEmpty(v) && (value == null || v.equals(value.evaluate(context)));
  }

  @Override
  public void execute(ExecContext context) throws AttributeException {
    context.onEvent(this);
    try {
      if (passes(context)) {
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

  public String getMessage() {
    return message;
  }

  public String getDetail() {
    return rule;
  }

  public void setPath(String path) {
    this.path = path;
  }

  @Override
  public String getName() {
    return name;
  }
}
