package GalsaVex;

/** What a provider reports about an open cursor; the Access provider reports nothing. */
public class CursorInfo {
}
