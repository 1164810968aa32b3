package GalsaVex;

/** A set of named properties (database, summary or user-defined properties). */
public interface PropertyMap {

  boolean isEmpty();

  Object getValue(String name) throws Exception;

  Object getValue(String name, Object defaultValue) throws Exception;
}
