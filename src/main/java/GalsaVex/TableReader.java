package GalsaVex;

import java.util.Collection;

/**
 * A table of the Jet page engine (the page-level internals that Jackcess now provides). Not
 * implemented in this driver: the row and page operations are declared here only.
 */
abstract class TableReader extends AccessTable {
	protected TableReader() {
		super((com.healthmarketscience.jackcess.Table) null, false);
	}

	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("The Jet page engine is not part of this driver.");
	}

	/** Positions the state on the row's header (page and row offsets). */
	static void checkPosition(ScanState state, RowId rowId) { throw none(); }

	/** Positions the state on the row's data. */
	static void positionAt(ScanState state, RowId rowId) { throw none(); }
	static short getRowStart(ByteBuffer2 page, int rowNumber, JetFormat format) { throw none(); }
	static short getRowEnd(ByteBuffer2 page, int rowNumber, JetFormat format) { throw none(); }

	/** The number of rows on a data page. */
	static int getRowCount(ByteBuffer2 page, JetFormat format) { throw none(); }

	/** Adds a row of the given size to a data page; returns its row number. */
	static int addRow(ByteBuffer2 page, int rowSize, JetFormat format, int flags) { throw none(); }
	static boolean hasSpaceForRow(int rowSize, ByteBuffer2 page, JetFormat format) { throw none(); }
	static ByteBuffer2 findFreePage(PageUsageMap dataPages, PageUsageMap ownedPages, PageCache cache) { throw none(); }
	static void writeName(ByteBuffer2 buffer, String name, java.nio.charset.Charset charset) { throw none(); }
	abstract ScanState createScanState();
	abstract void log(int level, String message);
	abstract int getTableNumber();
	abstract JetFormat getFormat();
	abstract SessionHost getDatabase();
	abstract int getTableDefPageNumber();

	/** The table's indexes, as the constraint checks see them. */
	abstract ColumnEntry[] getEntries();
	abstract PageCache getPageCache();
	abstract CursorBuilder newCursor();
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
