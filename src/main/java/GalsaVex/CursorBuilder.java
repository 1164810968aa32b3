package GalsaVex;

/**
 * Builds a cursor over a Jet table. The Jet page engine is not part of this driver.
 */
interface CursorBuilder {
	CursorBuilder setIndex(Index index);
}
