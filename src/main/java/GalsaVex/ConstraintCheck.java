package GalsaVex;

import java.util.Collection;
import java.util.List;

/**
 * Checks one constraint of a Jet table against rows of the related table. The Jet page engine is
 * not part of this driver.
 */
abstract class ConstraintCheck {
	/** Rows found by a lookup. */
	interface Rows {
		Collection collect(Collection into) throws Exception;
	}

	static ConstraintCheck create(ColumnEntry index) {
		throw new UnsupportedOperationException("The Jet page engine is not part of this driver.");
	}

	abstract String getName();
	abstract TableReader getNode();

	/** The constraint columns of this side. */
	abstract List getColumns();
	abstract KeyDefinition getKeyDefinition();
	abstract KeyDefinition getParent();

	/** Whether related rows exist for the given row values. */
	abstract boolean accepts(Object[] row, boolean insert) throws Exception;
	abstract Rows lookup(Object[] row) throws Exception;
	abstract void cascade(Object[] row) throws Exception;
	abstract RowModifier getModifier();
}
