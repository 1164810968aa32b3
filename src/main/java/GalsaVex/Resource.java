package GalsaVex;

/** A resource a script can address by name (a table script, a database, ...). */
public interface Resource {

  void close() throws java.io.IOException;

  /** The item the resource is positioned on; a resource without items has none. */
  default Item current() throws AttributeException {
    throw new AttributeException("rsb:resource", "The resource has no current item.");
  }
}
