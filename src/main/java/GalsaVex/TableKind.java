package GalsaVex;

/** Where a table name stands. */
public enum TableKind {
  Table, View, TVF, JoinPart
}
