package GalsaVex;

/** What a RowCursor may report about itself; no caller asks. */
public interface CursorStatistics {
}
