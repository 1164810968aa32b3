package GalsaVex;

/** The kind of a parsed statement. */
public enum StatementKind {
  SELECT, INSERT, UPDATE, DELETE, EXECUTE, CREATE_TABLE, ALTER_TABLE, DROP_TABLE, TRANSACTION, UNKNOWN
}
