package GalsaVex;

/** A named entry of a Registry. */
public interface Entry {

  String name();

  Object target();
}
