package GalsaVex;

public interface Command {
  OperationBlock getSchema();

  /**
   * Failures surface as ExecException, the only checked exception declared.
   */
  void applyOptions(ExecContext options) throws ExecException;
}
