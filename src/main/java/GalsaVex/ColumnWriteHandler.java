package GalsaVex;

/**
 * Provide custom logic to change values bound to a column.
 */
interface ColumnWriteHandler {

  /**
   * Parse and update the columnValue.
   *
   * @param parameterData input value context
   * @param isNull true indicates input is null
   */
  void applyWrite(ExecContext parameterData, boolean isNull) throws AttributeException;
}
