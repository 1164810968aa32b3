package GalsaVex;

import java.util.Vector;

/**
 * An operation registered under a name in a script context (ExecContext.registerHandler).
 */
public class NamedHandler {

  public final String name;
  public final Script script;

  public NamedHandler(String name, Script script) {
    this.name = name;
    this.script = script;
  }

  /** Runs the operation registered under the name on the input; returns the items it completed. */
  public static Vector<Item> invoke(ExecContext context, String op, Item input) throws AttributeException {
    NamedHandler h = (NamedHandler) context.handlers.get(NameUtil.normalizeKey(op));
    if (h == null) {
      throw new AttributeException("rsb:call", "The operation '" + op + "' is not supported.");
    }
    FunctionScope scope = new FunctionScope(context, input);
    h.script.execute(scope);
    return scope.results;
  }
}
