package GalsaVex;

import java.util.List;

/** A node of the template language: its tokens and lines (not used by the driver). */
public abstract class ExpressionNode {

  /** One token of a template line. */
  public static class Token {
    public String text;
  }

  protected final String name;
  protected final List<Token> tokens;
  protected final int startLine;
  protected final int endLine;
  protected final Link.Kind kind;

  protected ExpressionNode(String name, List<Token> tokens, int startLine, int endLine, Link.Kind kind) throws Exception {
    this.name = name;
    this.tokens = tokens;
    this.startLine = startLine;
    this.endLine = endLine;
    this.kind = kind;
  }

  /** The token the node stands for: its first. */
  protected Token resolve() throws Exception {
    return tokens.get(0);
  }

  protected abstract boolean allowsNull();

  protected abstract void appendTo(StringBuilder buf) throws Exception;
}
