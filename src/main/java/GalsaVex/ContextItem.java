package GalsaVex;

/**
 * A built-in item of a script context ("_context", and the base of "_about").
 */
public class ContextItem extends Item {

  public String itemName;

  public ContextItem() {
  }

  public ContextItem(ExecContext context) {
    this.itemName = "_context";
    this.name = itemName;
  }
}
