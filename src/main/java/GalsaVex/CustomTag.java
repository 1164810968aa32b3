package GalsaVex;

/** A tag of the older template API (its element, target, attr, item, action and callback). */
public abstract class CustomTag {

  protected XmlElement context;
  protected Object target;
  protected TagExpression attribute;
  protected TagExpression item;
  protected String action;
  protected String callback;

  public abstract String getTagName();
}
