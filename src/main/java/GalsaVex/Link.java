package GalsaVex;

/** A link between nodes; its kind says what it points at. */
public class Link {

  public enum Kind {
    VALUE
  }
}
