package GalsaVex;

/** A table constraint over columns. */
public abstract class ConstraintNode {
  protected final ConstraintType checkType;
  protected final NodeList<ColumnRef> columns;

  protected ConstraintNode(ConstraintType checkType, NodeList<ColumnRef> columns) {
    this.checkType = checkType;
    this.columns = columns;
  }

  public ConstraintType getCheckType() { return checkType; }
  public NodeList<ColumnRef> getColumns() { return columns; }
}
