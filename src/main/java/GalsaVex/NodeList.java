package GalsaVex;

import java.util.ArrayList;
import java.util.Collection;

/** A list of AST nodes. */
public class NodeList<T> extends ArrayList<T> {

  public NodeList() {
  }

  public NodeList(Collection<? extends T> items) {
    super(items);
  }

  /** Copies the list and clones the nodes in it. */
  @SuppressWarnings("unchecked")
  @Override
  public Object clone() {
    NodeList<T> copy = new NodeList<T>();
    for (T item : this) {
      copy.add(item instanceof Expression ? (T) ((Expression) item).clone()
          : item instanceof TableName ? (T) ((TableName) item).clone()
          : item instanceof OrderItem ? (T) ((OrderItem) item).clone()
          : item instanceof ColumnDefinition ? (T) ((ColumnDefinition) item).clone() : item);
    }
    return copy;
  }
}
