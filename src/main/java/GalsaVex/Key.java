package GalsaVex;

/** What converting values may consult (the evaluation's locale and runtime); names are looked up through it. */
public interface Key {

  default Key getRuntime() {
    return this;
  }

  default Key getGlobals() {
    return this;
  }

  /** The value of a global name; no names are defined here. */
  default String lookup(String name) throws AttributeException {
    throw new AttributeException("lookup", "Unknown name '" + name + "'");
  }
}
