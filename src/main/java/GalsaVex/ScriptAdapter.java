package GalsaVex;

/** Reads a feed from a Java operation: its results are pushed to the context's callback. */
public class ScriptAdapter implements FileReader {

  private final Script script;

  public ScriptAdapter(Script script) {
    this.script = script;
  }

  @Override
  public void read(ExecContext context, boolean headersOnly) throws AttributeException {
    new CompiledScriptBlock(script).execute(context, true);
  }
}
