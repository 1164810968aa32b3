package GalsaVex;

/** Settings a RowCursor may be given; no caller gives any. */
public interface CursorContext {

  /** Whether two values of the named column of the table match (the Jet engine's column matcher). */
  boolean matches(AccessTable table, String columnName, Object value1, Object value2) throws Exception;
}
