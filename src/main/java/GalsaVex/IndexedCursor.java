package GalsaVex;

/**
 * A cursor that walks a table in index order.
 */
interface IndexedCursor extends RowCursor, CursorProvider {
	JetIndex getIndex();
	boolean findFirstEntry(Object... entryValues) throws Exception;
	boolean findEntryFrom(boolean forward, Object... entryValues) throws Exception;
	QueryCursor createQuery(Object... entryValues);
}
