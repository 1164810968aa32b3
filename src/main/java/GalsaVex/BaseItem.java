package GalsaVex;

/** An item of a SQL tree with its result type. */
public abstract class BaseItem implements Cloneable {

  protected ColumnType resultType;

  protected BaseItem(ColumnType resultType) {
    this.resultType = resultType;
  }

  public abstract void accept(Visitor v) throws Exception;

  @Override
  public abstract Object clone();

  protected void copyFrom(BaseItem item) {
    this.resultType = item.resultType;
  }
}
