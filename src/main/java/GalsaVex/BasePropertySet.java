package GalsaVex;

/** Base of the iterable sets of rows or properties. */
public abstract class BasePropertySet<T> implements Iterable<T> {

  /** Adds every item; sets that cannot be changed refuse. */
  public void addAll(Iterable<T> items) throws Exception {
    throw new UnsupportedOperationException("This set cannot be changed.");
  }

  /** Writes pending changes; nothing is pending here. */
  public void flush() throws Exception {
  }
}
