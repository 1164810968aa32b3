package GalsaVex;

public enum AlterKind {
  ADD_COLUMN, DROP_COLUMN, ALTER_COLUMN, RENAME_COLUMN, RENAME_TABLE
}
