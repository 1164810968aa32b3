package GalsaVex;

/**
 * An index of a Jet table, as the page engine sees it.
 */
interface JetIndex extends TableIndex {
	TableReader getTable();
	TableIndex getReferencedIndex() throws Exception;
	CursorBuilder newCursor();
}
