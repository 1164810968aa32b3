package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/** A stack of elements; subclasses copy and reset it. */
public abstract class StackBase {

  protected final List<Object> items = new ArrayList<Object>();

  protected StackBase(Object first) {
    if (first != null) {
      items.add(first);
    }
  }

  public void add(Object item) {
    items.add(item);
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  protected abstract StackBase copy();

  protected abstract void reset();
}
