package GalsaVex;

public interface Command {
  OperationBlock getSchema();

  /**
   * Failures surface as AttributeException, the only checked exception declared.
   */
  void applyOptions(ExecContext options) throws AttributeException;

  /** Runs the command's script in the context. */
  void execute(ExecContext context) throws AttributeException;

  /** The compiled script behind the command, or null for a parsed document. */
  Script getScript();
}
