package GalsaVex;

/** How the session writes identifiers: Access keeps the case of names, so they are not upper-cased. */
public class IdentifierOptions {

  public boolean isUpperCase() {
    return false;
  }
}
