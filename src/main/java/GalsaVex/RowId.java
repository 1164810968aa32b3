package GalsaVex;

/**
 * The location of a row in a Jet table: data page and row number on the page.
 */
class RowId {
	/** Before the first row. */
	static final RowId FIRST = new RowId(-1, -1);
	/** After the last row. */
	static final RowId LAST = new RowId(Integer.MAX_VALUE, -1);

	private final int page;
	private final int row;

	RowId(int page, int row) {
		this.page = page;
		this.row = row;
	}

	int getPage() {
		return page;
	}

	int getRow() {
		return row;
	}

	boolean isValid() {
		return page >= 0 && row >= 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RowId && ((RowId) o).page == page && ((RowId) o).row == row;
	}

	@Override
	public int hashCode() {
		return page * 31 + row;
	}

	@Override
	public String toString() {
		return page + ":" + row;
	}
}
