package GalsaVex;

/** The kind of a literal in SQL text. */
public enum ValueType2 {
  NULL, STRING, NUMBER, BOOLEAN, DATETIME, BINARY, UNKNOWN
}
