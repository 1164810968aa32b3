package GalsaVex;

/** Finds compiled scripts and templates by name. */
public interface Engine {

  Object find(String name, int kind);
}
