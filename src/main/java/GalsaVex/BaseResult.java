package GalsaVex;

/** A statement result of the command framework. */
public abstract class BaseResult {

  protected final ColumnMeta column;
  protected final int command;

  public BaseResult(ColumnMeta column, int command, AccessTable generator, AccessTable solver) throws Exception {
    this.column = column;
    this.command = command;
  }
}
