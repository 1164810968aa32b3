package GalsaVex;

/** How a dialect writes identifiers: a pattern with %s for the name (e.g. "[%s]") and its parameter marker. */
class IdentifierFormat {
  private final String pattern;
  private final String parameterMarker;

  IdentifierFormat(String pattern, String parameterMarker, boolean a, boolean b, boolean c, boolean d, boolean e) {
    this.pattern = pattern;
    this.parameterMarker = parameterMarker;
  }

  public String format(String name) {
    return pattern.replace("%s", name);
  }
}
