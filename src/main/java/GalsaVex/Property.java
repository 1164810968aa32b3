package GalsaVex;

/** One Access object property: name, type, value, and whether it is a DDL property. */
public interface Property {

  String getName();

  DataType getType();

  Object getValue();

  boolean isDdl();
}
