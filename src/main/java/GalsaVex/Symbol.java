package GalsaVex;

/** Punctuation of SQL text. */
enum Symbol {
  QUALIFIER(".");

  public final String text;

  Symbol(String text) {
    this.text = text;
  }
}
