package GalsaVex;

/**
 * The scope the storage code of one connection runs in: the session as "connection", the
 * session's settings as inputs, and an output item.
 */
public class ConnectionScope implements PathItem {

  private final Database session;
  private final ProviderContext context;
  private Item input;
  private Item result = new Item();

  public ConnectionScope(Database session, ProviderContext context) {
    this.session = session;
    this.context = context;
  }

  /** This scope with the given input and output items (null for none). */
  public PathItem build(Item input, Item output) {
    this.input = input;
    if (output != null) {
      this.result = output;
    }
    return this;
  }

  public Object getObject(String name) {
    return "connection".equalsIgnoreCase(name) ? session : "context".equalsIgnoreCase(name) ? context : null;
  }

  public String getInput(String name) throws AttributeException {
    String value = input == null ? null : input.getValue(name, false);
    return value != null ? value : session.getProperty(name);
  }

  public void setOutput(String name, String value) throws AttributeException {
    result.setValue(name, value);
  }

  public Item getResult() {
    return result;
  }

  public void complete() {
    result = new Item();
  }

  /** The input values as a row (the settings of a storage request). */
  public JsonNode getSettings() {
    return new RowWrapper(input == null ? new Item() : input);
  }

  /** A scope over the same session and context with the given input. */
  public ConnectionScope withInput(Item input) {
    return (ConnectionScope) new ConnectionScope(session, context).build(input, null);
  }
}
