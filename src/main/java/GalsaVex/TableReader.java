package GalsaVex;

import java.util.Collection;

/**
 * A table of the Jet page engine (the page-level internals that Jackcess now provides). Not
 * implemented in this driver: the row and page operations are declared here only.
 */
abstract class TableReader extends Node {
	protected TableReader() {
		super(null, false);
	}

	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("The Jet page engine is not part of this driver.");
	}

	/** Positions the state on the row's header (page and row offsets). */
	static void checkPosition(ScanState state, RowId rowId) { throw none(); }

	/** Positions the state on the row's data. */
	static void positionAt(ScanState state, RowId rowId) { throw none(); }

	abstract ScanState createScanState();

	abstract void log(int level, String message);

	abstract int getTableNumber();

	abstract Root getFormat();

	abstract PageUsageMap.PageCursor getPageCursor();

	abstract Row getRow(ScanState state, RowId rowId, Collection<String> columns) throws Exception;

	abstract Object getValue(ScanState state, RowId rowId, ColumnMeta column) throws Exception;

	abstract void deleteRow(ScanState state, RowId rowId) throws Exception;

	abstract Object[] updateRow(ScanState state, RowId rowId, Object... values) throws Exception;

	/** The row state of one scan. */
	abstract static class ScanState implements CursorStatistics {
		abstract void reset();

		abstract boolean isEnded();

		abstract boolean isCurrentRowValid();

		abstract boolean isDeleted();

		/** Whether the header page of the state is a valid page. */
		abstract boolean hasPage();

		/** The number of rows on the header page. */
		abstract int getRowCount();
	}
}
