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

  /** A schema of the source's listSchemas. */
  @Override
  public String find(String name, CollatorSource names) {
    java.util.List<String> listed = source == null || name == null ? null : source.listSchemas();
    if (listed != null) for (String s : listed) if (s != null && names.equals(s, name)) return s;
    return null;
  }
}
