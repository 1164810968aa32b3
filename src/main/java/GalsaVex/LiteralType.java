package GalsaVex;

/** The kind of a literal in SQL text. */
public enum LiteralType {
  NULL, STRING, NUMBER, BOOLEAN, DATETIME, BINARY, UNKNOWN
}
