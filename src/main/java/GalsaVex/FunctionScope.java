package GalsaVex;

import java.util.Vector;

/**
 * The PathItem of an operation called from a script context: objects come from the context
 * (ExecContext.getObject), input from an item, and completed output items are collected.
 */
public class FunctionScope implements PathItem {

  private final ExecContext context;
  private final Item input;
  private Item result = new Item();
  final Vector<Item> results = new Vector<Item>();

  public FunctionScope(ExecContext context) {
    this(context, context.currentOutputItem());
  }

  public FunctionScope(ExecContext context, Item input) {
    this.context = context;
    this.input = input;
  }

  public ExecContext getScriptContext() {
    return context;
  }

  @Override
  public Object getObject(String name) throws AttributeException {
    return context.getObject(name);
  }

  @Override
  public String getInput(String name) throws AttributeException {
    return input == null ? null : input.getValue(name, false);
  }

  public Item getInputItem() {
    return input;
  }

  @Override
  public void setOutput(String name, String value) throws AttributeException {
    result.setValue(name, value);
  }

  @Override
  public Item getResult() {
    return result;
  }

  @Override
  public void complete() {
    results.add(result);
    result = new Item();
  }

  /** The context's current value item as a row (the settings of a storage request). */
  @Override
  public JsonNode getSettings() {
    return new RowWrapper(context.currentValueItem());
  }
}
