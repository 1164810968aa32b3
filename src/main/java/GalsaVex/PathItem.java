package GalsaVex;

/**
 * The scope of one operation call: the session objects, the input, and the output items.
 */
public interface PathItem {

  Object getObject(String name) throws AttributeException;

  String getInput(String name) throws AttributeException;

  void setOutput(String name, String value) throws AttributeException;

  /** The output item being filled. */
  Item getResult();

  /** Completes the output item: it becomes one result and a new one is started. */
  void complete() throws AttributeException;
}
