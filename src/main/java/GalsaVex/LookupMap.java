package GalsaVex;

/** A NameLookup over the names a schema source gives. */
public class LookupMap implements NameLookup {
  private final SchemaSource source;

  public LookupMap(SchemaSource source) {
    this.source = source;
  }

  public SchemaSource getSource() {
    return source;
  }
}
