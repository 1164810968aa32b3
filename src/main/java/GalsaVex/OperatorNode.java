package GalsaVex;

/** The operator of a logical node. */
public class OperatorNode {
  private final LogicalOperator kind;

  public OperatorNode(LogicalOperator kind) {
    this.kind = kind;
  }

  public LogicalOperator getKind() {
    return kind;
  }
}
