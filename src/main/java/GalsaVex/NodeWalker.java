package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/** Collects the column references of a bound query tree. */
public final class NodeWalker {
  private NodeWalker() {
  }

  /** The references at node: the node itself when it is one. */
  public static List<ExprNode> collectReferences(QueryNode node) {
    List<ExprNode> found = new ArrayList<ExprNode>();
    if (node instanceof ExprNode) found.add((ExprNode) node);
    return found;
  }
}
