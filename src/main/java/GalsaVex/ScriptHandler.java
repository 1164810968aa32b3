package GalsaVex;

/** Receives the results of a script and the context they belong to. */
public interface ScriptHandler {

  void addResult(ExecContext context, Item item) throws AttributeException;

  void bindContext(ExecContext context) throws AttributeException;
}
