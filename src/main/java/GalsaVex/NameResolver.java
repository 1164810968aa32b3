package GalsaVex;

/** The name part of an identifier as a dialect writes it. */
final class NameResolver {
  private NameResolver() {
  }

  /** Names are used as written; the format only quotes them. */
  static String resolve(String name, IdentifierFormat format) {
    return name;
  }
}
