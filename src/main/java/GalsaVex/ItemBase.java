package GalsaVex;

import java.util.Vector;

/**
 * An item whose values live elsewhere (a settings store, ...): subclasses read, list and write
 * them.
 */
public abstract class ItemBase extends Item {

  protected String itemType;

  public abstract Item newNode(String itemName, boolean create) throws AttributeException;

  public abstract String readValue(String name, boolean detail, int index) throws AttributeException;

  public abstract Vector listNames(String pattern, boolean includeDeleted);

  public abstract void deleteValue(String name) throws AttributeException;

  public abstract int countValues(String name, boolean includeDeleted) throws AttributeException;
}
