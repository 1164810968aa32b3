package GalsaVex;

/**
 * A script found compiled in the context's output engine by path. The driver's engine holds no
 * compiled scripts, so loading one fails.
 */
public class CompiledScript implements Command {

  private final String path;
  private Script script;

  public CompiledScript(String path, String context) {
    this.path = path;
  }

  public boolean isLoaded() {
    return script != null;
  }

  public void load(ExecContext context) throws AttributeException {
    Object found = context.getOutputEngine().find(path, 5);
    if (!(found instanceof Script)) {
      throw new AttributeException("rsb:compiled", "The compiled script '" + path + "' does not exist.");
    }
    script = (Script) found;
  }

  @Override
  public OperationBlock getSchema() {
    return null;
  }

  @Override
  public void applyOptions(ExecContext options) throws AttributeException {
    options.options.file = path;
  }

  @Override
  public void execute(ExecContext context) throws AttributeException {
    if (!isLoaded()) {
      load(context);
    }
    new CompiledScriptBlock(script).execute(context, true);
  }

  @Override
  public Script getScript() {
    return script;
  }
}
