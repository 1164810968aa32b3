package GalsaVex;

/** Decides whether two values of a table column match; a RowCursor finds rows with one. */
public interface ColumnMatcher {

  /** Whether two values of the named column of the table match (the Jet engine's column matcher). */
  boolean matches(AccessTable table, String columnName, Object value1, Object value2) throws Exception;
}
