package GalsaVex;

import java.util.Collection;

/**
 * How to iterate over a cursor: columns, direction, and whether to start from the beginning.
 */
class IterableBuilder {
	enum MatchType {
		SIMPLE
	}

	private final AbstractCursor cursor;
	private Collection<String> columnNames;
	private boolean forward = true;
	private boolean reset = true;
	private MatchType matchType = MatchType.SIMPLE;

	IterableBuilder(AbstractCursor cursor) {
		this.cursor = cursor;
	}

	MatchType getMatchType() {
		return matchType;
	}

	Collection<String> getColumnNames() {
		return columnNames;
	}

	boolean isForward() {
		return forward;
	}

	boolean isReset() {
		return reset;
	}
}
