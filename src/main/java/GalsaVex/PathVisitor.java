package GalsaVex;

/** Receives the items of a listing one at a time (JsonRequest hands it each JSON object). */
public interface PathVisitor {

  /** One item; its settings are the item's values. */
  void accept(PathItem item) throws AttributeException;
}
