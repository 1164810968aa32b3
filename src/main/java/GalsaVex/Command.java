package GalsaVex;

public interface Command {
  OperationBlock getSchema();

  /**
   * Failures surface as AttributeException, the only checked exception declared.
   */
  void applyOptions(ExecContext options) throws AttributeException;
}
