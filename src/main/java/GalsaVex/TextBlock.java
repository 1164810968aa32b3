package GalsaVex;

/** The text content of a script element, as a statement of a language block. */
public abstract class TextBlock {

  public boolean verbatim;

  public abstract String getText();

  /** The text; verbatim text as written, other text trimmed. */
  public static String render(TextBlock block, ExecContext context) {
    return block.verbatim ? block.getText() : block.getText().trim();
  }
}
