package GalsaVex;

/** One lexical token of an Access SQL statement. */
public class Token {
  public static final int END = 0, WORD = 1, QUOTED = 2, STRING = 3, NUMBER = 4, DATE = 5, PARAMETER = 6, SYMBOL = 7;

  /** The token text: names without brackets, strings without quotes. */
  public final String text;
  public final int type;
  /** 0-based offset of the token in the statement. */
  public final int position;

  public Token(int type, String text, int position) {
    this.type = type;
    this.text = text;
    this.position = position;
  }

  /** True for an unquoted word or a symbol equal to s, ignoring case. */
  public boolean is(String s) {
    return (type == WORD || type == SYMBOL) && text.equalsIgnoreCase(s);
  }

  public boolean isEnd() {
    return type == END;
  }

  /** A name: an unquoted word or a [bracketed] / `quoted` name. */
  public boolean isName() {
    return type == WORD || type == QUOTED;
  }

  @Override
  public String toString() {
    return type == END ? "end of statement" : text;
  }
}
