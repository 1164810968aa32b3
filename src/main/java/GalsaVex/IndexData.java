package GalsaVex;

/**
 * The entry pages of a Jet index. The Access engine here is Jackcess, so nothing extends this;
 * it carries the index column type.
 */
public abstract class IndexData {

  /** One column of an index. */
  public interface ColumnDescriptor {

    String getColumnName();

    /** True for ascending order. */
    boolean getOrdering();
  }
}
