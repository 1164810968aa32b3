package GalsaVex;

/** Compares names case-sensitively or not, as QueryEngineMode says. */
public class NameComparer implements CollatorSource {
  private final SchemaSource source;
  private final boolean caseSensitive;

  public NameComparer(SchemaSource source, String mode) {
    this.source = source;
    this.caseSensitive = "CaseSensitive".equalsIgnoreCase(mode);
  }

  public boolean equals(String a, String b) {
    return caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b);
  }
}
