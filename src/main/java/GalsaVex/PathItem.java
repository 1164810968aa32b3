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

  /** The settings of the call (its input values) as a row. */
  JsonNode getSettings() throws AttributeException;

  /** Completes the output item: it becomes one result and a new one is started. */
  void complete() throws AttributeException;

  /** Runs an OAuth step (AuthStep, RefreshStep) over the arguments; its outputs go to the callback. */
  default void execute(Script step, JsonNode arguments, AuthCallback callback) throws AttributeException {
    step.execute(new DefaultAuthHandler.StepScope(this, arguments, callback));
  }
}
