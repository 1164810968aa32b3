package GalsaVex;

/**
 * Scans rows of a table in row-id order, page by page, skipping deleted rows.
 */
public class RowIdCursor extends CursorBase {
	private static final RowPosition beginPosition;
	private static final RowPosition endPosition;

	private final PageMap.PageCursor tableCursor;

	static {
		beginPosition = new RowPosition(RowId.FIRST);
		endPosition = new RowPosition(RowId.LAST);
	}
	
	public RowIdCursor(TableData parent) throws Exception {
		super(new CursorBase.TableHandler(parent, null), parent, beginPosition, endPosition);
		tableCursor = parent.getPageCursor();
	}

	private final Direction forwardDirection = new ForwardDirection(this);
	private final Direction reverseDirection = new ReverseDirection(this);

	@Override
	protected DirectionHandler getDirection(boolean forward) {
		return forward ? forwardDirection : reverseDirection;
	}

	@Override
	protected boolean hasMoreRows() {
		// Scanning stops when the page cursor is no longer up to date, even if rows remain.
		return super.hasMoreRows() && tableCursor.isUpToDate();
	}

	@Override
	protected void applyDirection(boolean scrollForward) {
		tableCursor.setForward(scrollForward);
		super.applyDirection(scrollForward);
	}

	@Override
	protected void restorePosition(Position to, Position from)
			throws Exception {
		// Only row positions can be restored; the page cursor is moved first, then the base
		// position.
		if ( (to instanceof RowPosition) && (from instanceof RowPosition) ) {
			tableCursor.restore(((RowId)to.getRowId()).getPage(), ((RowId)from.getRowId()).getPage());
			super.restorePosition(to, from);
		} else {
			throw Helpers.illegalArgumentError("Restored positions must be scan positions");
		}
	}

	@Override
	protected Position advanceTo( TableData.Cursor cp,  Position lpl, boolean scrollForward)
			throws Exception {
		final Direction d = (Direction)getDirection(scrollForward);
		RowId rowId = (RowId) lpl.getRowId();
		TableData.locate(cp,rowId);
		int r = rowId.getRow();
		// Steps one row at a time; when the row is not found it moves to the next page in scan
		// direction, and the page end returns the end position.
		while ( true ) {
			r = d.nextRow(r);
			rowId = new RowId(rowId.getPage(), r);
			TableData.locate(cp, rowId);
			if ( ! cp.found() ) {
				// move on to the next page in scan direction
				rowId = new RowId(d.boundRow(), -1);
				TableData.locate(cp, rowId);
				if ( ! cp.hasPage() )
					return d.endPosition();
				// Forward scans restart at -1 so the next step gives row 0; reverse scans start at
				// the row count, so the next step gives the last row.
				r = d.resetRow(cp.getRowCount());
				continue;
			}
			if ( ! cp.isDeleted() )
				return new RowPosition(rowId);
		}
	}

	abstract class Direction extends DirectionHandler {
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
		public Position startPosition() {
			return scanner.getFirstPosition();
		}

		@Override
		public Position endPosition() {
			return scanner.getLastPosition();
		}

		@Override
		public int nextRow(int n) {
			return n + 1;
		}

		@Override
		public int boundRow() {
			return scanner.tableCursor.getNextPage();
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
		public Position startPosition() {
			return scanner.getLastPosition();
		}

		@Override
		public Position endPosition() {
			return scanner.getFirstPosition();
		}

		@Override
		public int nextRow(int n) {
			return n - 1;
		}

		@Override
		public int boundRow() {
			return scanner.tableCursor.getPrevPage();
		}

		@Override
		public int resetRow( int n) {
			return n;
		}
	}

	final static class RowPosition extends Position {
		private final RowId rowId;

		public RowPosition( RowId rowId){
			this.rowId = rowId;
		}

		@Override
		public RowLocation getRowId() {
			return rowId;
		}

		@Override
		protected boolean equalsRow( Object other) {
			// The other position is cast without a check, so it must be a RowPosition.
			return getRowId().equals(((RowPosition)other).getRowId());
		}

		@Override
		public String toString() {
			return "RowId = " + getRowId();
		}
	}
}
