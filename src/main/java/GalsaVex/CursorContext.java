package GalsaVex;

/** Settings a RowCursor may be given; no caller gives any. */
public interface CursorContext {
}
