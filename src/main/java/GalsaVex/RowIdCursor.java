package GalsaVex;

/**
 * Scans rows of a table in row-id order, page by page, skipping deleted rows.
 */
public class RowIdCursor extends AbstractCursor {
	private static final RowPosition beginPosition;
	private static final RowPosition endPosition;

	private final PageUsageMap.PageCursor tableCursor;

	static {
		beginPosition = new RowPosition(RowId.FIRST);
		endPosition = new RowPosition(RowId.LAST);
	}
	
	public RowIdCursor(TableReader parent) throws Exception {
		super(new AbstractCursor.CursorKey(parent, null), parent, beginPosition, endPosition);
		tableCursor = parent.getPageCursor();
	}

	private final Direction forwardDirection = new ForwardDirection(this);
	private final Direction reverseDirection = new ReverseDirection(this);

	@Override
	protected PositionPair getBoundaries(boolean forward) {
		return forward ? forwardDirection : reverseDirection;
	}

	@Override
	protected boolean hasMoreRows() throws Exception {
		// Scanning stops when the page cursor is no longer up to date, even if rows remain.
		return super.hasMoreRows() && tableCursor.isExhausted();
	}

	@Override
	protected void resetPosition(boolean scrollForward) {
		tableCursor.resetTo(scrollForward);
		super.resetPosition(scrollForward);
	}

	@Override
	protected void applyPosition(ScanPosition to, ScanPosition from)
			throws Exception {
		// Only row positions can be restored; the page cursor is moved first, then the base
		// position.
		if ( (to instanceof RowPosition) && (from instanceof RowPosition) ) {
			tableCursor.moveBoth(((RowId)to.getPositionKey()).getPage(), ((RowId)from.getPositionKey()).getPage());
			super.applyPosition(to, from);
		} else {
			throw Helpers.illegalArgumentError("Restored positions must be scan positions");
		}
	}

	@Override
	protected ScanPosition findAnotherPosition( TableReader.ScanState cp,  ScanPosition lpl, boolean scrollForward)
			throws Exception {
		final Direction d = (Direction)getBoundaries(scrollForward);
		RowId rowId = (RowId) lpl.getPositionKey();
		TableReader.checkPosition(cp,rowId);
		int r = rowId.getRow();
		// Steps one row at a time; when the row is not found it moves to the next page in scan
		// direction, and the page end returns the end position.
		while ( true ) {
			r = d.nextRow(r);
			rowId = new RowId(rowId.getPage(), r);
			TableReader.checkPosition(cp, rowId);
			if ( ! cp.isCurrentRowValid() ) {
				// move on to the next page in scan direction
				rowId = new RowId(d.boundRow(), -1);
				TableReader.checkPosition(cp, rowId);
				if ( ! cp.hasPage() )
					return d.getSecond();
				// Forward scans restart at -1 so the next step gives row 0; reverse scans start at
				// the row count, so the next step gives the last row.
				r = d.resetRow(cp.getRowCount());
				continue;
			}
			if ( ! cp.isDeleted() )
				return new RowPosition(rowId);
		}
	}

	abstract class Direction extends PositionPair {
		protected RowIdCursor scanner;
		public Direction( RowIdCursor scanner) {
			this.scanner = scanner;
		}
		public abstract int nextRow(int n);
		public abstract int boundRow();
		public abstract int resetRow(int n);

	}

	final class ForwardDirection extends Direction {
		public ForwardDirection( RowIdCursor scanner) {
			super(scanner);
		}

		@Override
		public ScanPosition getFirst() {
			return scanner.getFirstPosition();
		}

		@Override
		public ScanPosition getSecond() {
			return scanner.getLastPosition();
		}

		@Override
		public int nextRow(int n) {
			return n + 1;
		}

		@Override
		public int boundRow() {
			return scanner.tableCursor.nextValue();
		}

		@Override
		public int resetRow( int n) {
			return -1;
		}
	}

	final class ReverseDirection extends Direction {
		public ReverseDirection( RowIdCursor scanner) {
			super(scanner);
		}

		@Override
		public ScanPosition getFirst() {
			return scanner.getLastPosition();
		}

		@Override
		public ScanPosition getSecond() {
			return scanner.getFirstPosition();
		}

		@Override
		public int nextRow(int n) {
			return n - 1;
		}

		@Override
		public int boundRow() {
			return scanner.tableCursor.previousValue();
		}

		@Override
		public int resetRow( int n) {
			return n;
		}
	}

	final static class RowPosition extends ScanPosition {
		private final RowId rowId;

		public RowPosition( RowId rowId){
			this.rowId = rowId;
		}

		@Override
		public RowId getPositionKey() {
			return rowId;
		}

		@Override
		protected boolean equalsPosition( Object other) {
			// The other position is cast without a check, so it must be a RowPosition.
			return getPositionKey().equals(((RowPosition)other).getPositionKey());
		}

		@Override
		public String toString() {
			return "RowId = " + getPositionKey();
		}
	}
}
