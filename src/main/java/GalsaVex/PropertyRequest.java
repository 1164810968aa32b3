package GalsaVex;

/** A get or set of a named component property. */
public interface PropertyRequest {

  boolean nameIs(String name);

  boolean isGet();

  boolean getBoolean();

  String getString();
}
