package GalsaVex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What an operation declares in its info block: title, description, flags (other:ishidden,
 * other:isinternal), its inputs and outputs, and its methods.
 */
public class OperationInfo {

  /** One declared input or output (or column attr). */
  public static class Param {
    public String name;
    public String description;
    public String defaultValue;
    public String values;
    public boolean required;
    public boolean isPath;
    public String type;
  }

  public String elementName;
  public String name;
  public String description = "";
  public boolean generated;
  public boolean hidden;
  public boolean internal;
  public String accessRule;
  public String accessMessage;
  public String defaultPrefix;
  public Vector paramNames = new Vector();
  public Vector paramValues = new Vector();
  public Vector<Param> inputs = new Vector<Param>();
  public Vector<Param> outputs = new Vector<Param>();
  public Vector<Param> columns = new Vector<Param>();
  private String methods;
  private Hashtable<String, XmlElement> methodNodes = new Hashtable<String, XmlElement>();

  public OperationInfo(String elementName, String name) {
    this.elementName = elementName;
    this.name = name;
  }

  public String getMethods() {
    return methods;
  }

  public void setMethods(String methods) {
    this.methods = methods;
  }

  public void addMethod(String method, XmlElement node) {
    methodNodes.put(method, node);
  }

  public String getDefaultPrefix() {
    return defaultPrefix;
  }

  public Param findInput(String inputName) {
    for (Param p : inputs) {
      if (p.name.equalsIgnoreCase(inputName)) {
        return p;
      }
    }
    return null;
  }

  /**
   * The declared inputs found in the request (all of them when "*" is declared), with the
   * declared defaults for missing ones. A missing required input is refused.
   */
  public Item readInput(Item request, ExecContext context) throws AttributeException {
    Item input = new Item("_input");
    boolean any = findInput("*") != null;
    if (request != null) {
      for (Enumeration e = request.getNames().elements(); e.hasMoreElements();) {
        String n = (String) e.nextElement();
        if (any || findInput(n) != null) {
          input.setValues(n, new Vector(request.getValues(n, false)));
        }
      }
    }
    for (Param p : inputs) {
      if (p.name.equals("*") || input.getValue(p.name, false) != null) {
        continue;
      }
      if (p.defaultValue != null) {
        input.setValue(p.name, p.defaultValue);
      } else if (p.required) {
        throw new AttributeException(NameMap.qualify(elementName, "info"), "The input '" + p.name + "' of " + name + " is required.");
      }
    }
    return input;
  }

  /** Script tables (.rsd) read their input the same way. */
  public Item readSchemaInput(Item request, ExecContext context) throws AttributeException {
    return readInput(request, context);
  }

  /** Pushes one item describing the operation (title, description, input and output names). */
  public void render(ExecContext context) throws AttributeException {
    Item item = new Item(name);
    item.setValue("title", name);
    item.setValue("description", description);
    for (Param p : inputs) {
      item.addValue("input", p.name);
    }
    for (Param p : outputs) {
      item.addValue("output", p.name);
    }
    context.invokeCallback(item);
  }
}
