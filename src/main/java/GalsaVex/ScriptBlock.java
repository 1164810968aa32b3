package GalsaVex;

/**
 * A runnable script: a parsed document or a compiled Java operation.
 */
public interface ScriptBlock {

  void execute(ExecContext context, boolean top) throws AttributeException;
}
