package GalsaVex;

/**
 * Runs a Java operation (Script) as a script: its results go to the context's callback.
 */
public class CompiledScriptBlock implements ScriptBlock {

  private final Script script;

  public CompiledScriptBlock(Script script) {
    this.script = script;
  }

  @Override
  public void execute(ExecContext context, boolean top) throws AttributeException {
    FunctionScope scope = new FunctionScope(context);
    script.execute(scope);
    for (Item item : scope.results) {
      context.invokeCallback(item);
    }
  }
}
