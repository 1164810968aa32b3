package GalsaVex;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Script element that assigns item attributes from newline-separated name=value lines in its text.
 */
public class SetElement implements ScriptEvent
{
  static final NameMap ALIASES = new NameMap("setm", "rsb:setm", "api:setm", "arc:setm");
  
  public SetElement(XmlElement e) throws SetException
  {
    element = e;
    name = ALIASES.nameOf(element);
    
    String item1 = null;
    String str = element.getText();
    String className1 = null;
    
    int attrs = 0;
    Enumeration attributes = element.attributes.elements();
    while (attributes.hasMoreElements())
    {
      XmlAttribute attribute = (XmlAttribute)attributes.nextElement();
      String name = attribute.getLocalName();
      String value = attribute.getValue();
      // Only item and ns are accepted; any other attribute fails construction. The counter is not
      // read afterwards.
      if (name.equals("item"))
        item1 = value;
      else if (name.equals("ns"))
        className1 = value;
      else
        throw new SetException(getName(), "Unknown attribute \"" + name + "\".", element);
      attrs++;
    }
    
    setAttributes(item1, str, className1);
  }
  
  private void setAttributes(String item1, String str, String className1) throws SetException
  {
    item = item1;

    text = str;
    namespace = className1;
  }
  
  /**
   * The document element used to create this event.
   */
  private XmlElement element = null;
  
  public String getName()
  {
    return name;
  }
  private String name = null;
  
  /**
   * The name of the item that will be set.
   */
  private String item;
  
  /**
   * The text containing set codes.
   */
  private String text;
  
  /**
   * The namespace of the item that will be set.
   */
  private String namespace;
  
  @Override
  public void execute(ExecContext context) throws AttributeException
  {
    context.openResource(element.location);
    // Enter and leave are paired through finally, so leave runs even when execution fails; a
    // failure is reported to the context and then rethrown.
    context.onEvent(this);
    try
    {
      execute(this, context);
    }
    catch (AttributeException e)
    {
      context.onEventError(this, e);
      throw e;
    }
    finally
    {
      context.onEventDone(this);
    }
  }

  /**
   * Executes the specified set element.
   * @param setElement the set element to execute.
   * @param context the script context.
   * @throws AttributeException if an error occurs.
   */
  public static void execute(SetElement setElement, ExecContext context) throws AttributeException
  {
    // Parse the set codes.
    Vector setCodes = parseSetCodes(setElement);
    
    try
    {
      // Execute all of the set codes.
      for (int i = 0; i < setCodes.size(); i++)
      {
        XmlAttributeNode attribute = (XmlAttributeNode)setCodes.get(i);
        XmlAttributeNode.execute(attribute, context); 
      }
    }
    catch (AttributeException ex)
    {
      // Wraps any failure with the whole set text, so the message names the block, not the failing
      // line.
      throw new SetException(setElement.getName(), "Failed to execute set code: \"" + setElement.text + "\". Error: " + StringUtil.describe(ex), setElement.element);
    }
  }
  
  /**
   * Parses the set codes of the specified element into a vector of XmlAttributeNode objects.
   * @param setElement the set element.
   * @throws AttributeException if an error occurs.
   */
  private static Vector parseSetCodes(SetElement setElement) throws AttributeException
  {
    Vector setCodes = new Vector();
    
    // Split the text into individual set codes.
    String delimiters = "\n";
    String[]rtn = StringUtil.split(setElement.text, delimiters);
    
    if (rtn != null)
    {
      // For each code...
      for (int i = 0; i < rtn.length; i++)
      {
        String tok = rtn[i];
        
        // Skip empty lines.
        if (StringUtil.isEmpty(tok)) continue;
        
        // Extract the attribute name and value.
        int equalsAt = tok.indexOf('=');
        // A line with no '=' or starting with '=' has no name and is rejected.
        if (equalsAt <= 0)
          throw new SetException(setElement.getName(), "Invalid set code: \"" + tok + "\".", setElement.element);
        
        String name = tok.substring(0, equalsAt).trim();
        String value = tok.substring(equalsAt + 1).trim();
        
        // Extract value from the quoted string.
        if(value.startsWith("'''"))
        {
          value = value.substring(3);
          // Advancing i here consumes the joined lines so the outer loop does not parse them
          // again.
          while(!value.endsWith("'''") && i < rtn.length - 1)
          {
            value += delimiters;
            value += rtn[++i];
          }
          
          if(value.endsWith("'''"))
            value = value.substring(0, value.length() - 3);
        }
        else if (value.startsWith("\""))
        {
          value = value.substring(1);
          if (value.endsWith("\""))
            value = value.substring(0, value.length() - 1);
        }

        XmlAttributeNode node = new XmlAttributeNode(setElement.getName(), setElement.item, name, value, setElement.namespace, null);
        setCodes.add(node);
      }
    }
    
    return setCodes;
  }
  
  
}
