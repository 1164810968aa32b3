package GalsaVex;

import java.util.List;

/** A node of a bound query tree. */
public interface QueryNode {

  /** True when this node is one of the clauses in list. */
  boolean appearsIn(List<?> list);

  QueryNode getParent();

  List<SourceProvider> getSources();
}
