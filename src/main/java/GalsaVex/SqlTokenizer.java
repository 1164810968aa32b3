package GalsaVex;

import java.util.ArrayList;

/**
 * Splits Access SQL into tokens: [names with spaces], `names`, 'text' and "text", #dates#, numbers
 * (also &H hex), ? parameters (the i-th is named "?i"; "?n" keeps n), @name and :name parameters.
 */
public class SqlTokenizer {
  private final String sql;
  private final ArrayList<Token> tokens = new ArrayList<Token>();
  private int index;
  private int parameterCount;

  public SqlTokenizer(String sql) throws Exception {
    this.sql = sql == null ? "" : sql;
    tokenize();
  }

  private void tokenize() throws Exception {
    String s = sql;
    int n = s.length(), i = 0;
    while (i < n) {
      char c = s.charAt(i);
      int start = i;
      if (Character.isWhitespace(c)) {
        i++;
      } else if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
        while (i < n && s.charAt(i) != '\n') i++;
      } else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
        int e = s.indexOf("*/", i + 2);
        i = e < 0 ? n : e + 2;
      } else if (c == '[' || c == '`') {
        int e = s.indexOf(c == '[' ? ']' : '`', i + 1);
        if (e < 0) throw createError("Unclosed name", start);
        tokens.add(new Token(Token.QUOTED, s.substring(i + 1, e), start));
        i = e + 1;
      } else if (c == '\'' || c == '"') {
        StringBuilder b = new StringBuilder();
        i++;
        while (true) {
          if (i >= n) throw createError("Unclosed string", start);
          char d = s.charAt(i++);
          if (d == c) {
            if (i < n && s.charAt(i) == c) { b.append(c); i++; } else break;
          } else b.append(d);
        }
        tokens.add(new Token(Token.STRING, b.toString(), start));
      } else if (c == '#') {
        int e = s.indexOf('#', i + 1);
        if (e < 0) throw createError("Unclosed date literal", start);
        tokens.add(new Token(Token.DATE, s.substring(i + 1, e).trim(), start));
        i = e + 1;
      } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
        while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
        if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E') && i + 1 < n
            && (Character.isDigit(s.charAt(i + 1)) || ((s.charAt(i + 1) == '+' || s.charAt(i + 1) == '-')
            && i + 2 < n && Character.isDigit(s.charAt(i + 2))))) {
          i += 2;
          while (i < n && Character.isDigit(s.charAt(i))) i++;
        }
        tokens.add(new Token(Token.NUMBER, s.substring(start, i), start));
      } else if (c == '&' && i + 2 < n && (s.charAt(i + 1) == 'H' || s.charAt(i + 1) == 'h')
          && Character.digit(s.charAt(i + 2), 16) >= 0) {
        i += 2;
        while (i < n && Character.digit(s.charAt(i), 16) >= 0) i++;
        tokens.add(new Token(Token.NUMBER, String.valueOf(Long.parseLong(s.substring(start + 2, i), 16)), start));
      } else if (c == '?') {
        i++;
        while (i < n && Character.isDigit(s.charAt(i))) i++;
        String name = i > start + 1 ? s.substring(start, i) : "?" + (++parameterCount);
        tokens.add(new Token(Token.PARAMETER, name, start));
      } else if ((c == '@' || c == ':') && i + 1 < n && isWordChar(s.charAt(i + 1))) {
        i++;
        while (i < n && isWordChar(s.charAt(i))) i++;
        tokens.add(new Token(Token.PARAMETER, s.substring(start, i), start));
      } else if (isWordChar(c)) {
        while (i < n && isWordChar(s.charAt(i))) i++;
        tokens.add(new Token(Token.WORD, s.substring(start, i), start));
      } else {
        String two = i + 1 < n ? s.substring(i, i + 2) : "";
        if (two.equals("<>") || two.equals("<=") || two.equals(">=") || two.equals("!=")) {
          tokens.add(new Token(Token.SYMBOL, two, start));
          i += 2;
        } else if ("=<>+-*/\\^&(),.;{}!".indexOf(c) >= 0) {
          tokens.add(new Token(Token.SYMBOL, String.valueOf(c), start));
          i++;
        } else {
          throw createError("Unexpected character '" + c + "'", start);
        }
      }
    }
    tokens.add(new Token(Token.END, "", n));
  }

  private static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$';
  }

  public boolean isEmpty() {
    return tokens.size() <= 1;
  }

  public Token nextToken() {
    Token t = tokens.get(index);
    if (!t.isEnd()) index++;
    return t;
  }

  public Token peekToken() {
    return tokens.get(index);
  }

  public Token peekToken(int ahead) {
    return tokens.get(Math.min(index + ahead, tokens.size() - 1));
  }

  /** Consumes the next token if it is the given word or symbol. */
  public boolean accept(String s) {
    if (peekToken().is(s)) {
      index++;
      return true;
    }
    return false;
  }

  public Token expect(String s) throws Exception {
    Token t = peekToken();
    if (!t.is(s)) throw createError("Expected '" + s + "' but found '" + t + "'");
    return nextToken();
  }

  public int getPosition() {
    return index;
  }

  public void setPosition(int position) {
    index = position;
  }

  public int getParameterCount() {
    return parameterCount;
  }

  public String getText() {
    return sql;
  }

  /** An SQL error that names the problem and where it is: position (1-based) and the text near it. */
  public SqlAccessException createError(String message) {
    return createError(message, peekToken().position);
  }

  public SqlAccessException createError(String message, Token at) {
    return createError(message, at.position);
  }

  private SqlAccessException createError(String message, int offset) {
    String near = sql.substring(Math.min(offset, sql.length()), Math.min(sql.length(), offset + 20));
    return DbErrors.create(new DbError(ErrorCategory.SQL, "Syntax error: " + message + " (at position " + (offset + 1)
        + (near.isEmpty() ? ", end of statement" : " near '" + near + "'") + ")."));
  }
}
