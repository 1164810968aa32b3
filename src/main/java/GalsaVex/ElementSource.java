package GalsaVex;

/** Where an element builder reads elements from. */
public interface ElementSource {
}
