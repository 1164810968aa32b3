package GalsaVex;

/** Opens row cursors for a QueryCursor. */
public interface CursorProvider {
}
