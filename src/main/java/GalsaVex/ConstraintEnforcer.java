/*
 * Checks constraints on row inserts, updates and deletes for the table behind reader. The
 * constructor collects a sorted, duplicate-free list of keys from the constrained columns. The
 * per-operation check lists are built on first use and kept until reset. Each public check does
 * nothing while the database reports itself disabled. An update does no work unless some key value
 * changed. The new-row checks run only while the database's DepthCounter is idle, and parent
 * checks and cascaded updates run with that counter raised.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

final class ConstraintEnforcer {
	/**
	 * Every old-versus-new comparison goes through this one matcher, given the column name and the
	 * reader or check node.
	 */
	private static final ColumnMatcher keyMatcher = CaseInsensitiveColumnMatcher.INSTANCE;

	private final TableReader reader;
	/**
	 * Rebuilt by loadKeys on construction and on reset; an empty list makes keysChanged return
	 * false, so checkUpdate then does nothing.
	 */
	private List<JetColumn> keys;

	/**
	 * All six lists stay null until buildLists fills them together, and reset nulls them again;
	 * insertChecks being non-null marks them as built.
	 */
	private List<ConstraintCheck> parentDeleteChecks;
	private List<ConstraintCheck> deleteChecks;
	private List<ConstraintCheck> parentUpdateChecks;
	private List<ConstraintCheck> cascadeActions;
	private List<ConstraintCheck> cascadeDeletes;
	private List<ConstraintCheck> insertChecks;
	/**
	 * Map value only, so the TreeMap below works as a sorted set.
	 */
	private static final Object PLACEHOLDER = new Object();

	ConstraintEnforcer(TableReader reader) {
		this.reader = reader;
		loadKeys();
	}

	private void loadKeys() {
		// Keys that compare equal under KeyComparator collapse to one entry, so two columns
		// sharing a key part add it once.
		TreeMap seenKeys = new TreeMap(new KeyComparator());
		ColumnEntry[] columns = this.reader.getEntries();
		for (int i = 0; i < columns.length; ++i) {
			ColumnEntry column = columns[i];
			if (column.getConstraint() == null) {
				continue;
			}
			KeyDefinition.KeyPart[] parts = column.getKeyParts();
			for (int j = 0; j < parts.length; ++j) {
				KeyDefinition.KeyPart kp = parts[j];
				seenKeys.put(kp.getKey(), PLACEHOLDER);
			}
		}
		this.keys = new ArrayList();
		this.keys.addAll(seenKeys.keySet());
	}

	/**
	 * Call after the reader's entries change: the next check call rebuilds every list from the
	 * current columns.
	 */
	void reset() {
		loadKeys();

		parentDeleteChecks = null;
		deleteChecks = null;
		parentUpdateChecks = null;
		cascadeActions = null;
		cascadeDeletes = null;
		insertChecks = null;
	}

	private void buildLists() throws Exception {
		if (insertChecks != null) {
			return;
		}

		parentDeleteChecks = new ArrayList(1);
		deleteChecks = new ArrayList(1);
		parentUpdateChecks = new ArrayList(1);
		cascadeActions = new ArrayList(1);
		cascadeDeletes = new ArrayList(1);
		insertChecks = new ArrayList(1);

		ColumnEntry[] columns = reader.getEntries();
		for (int i = 0; i < columns.length; ++i) {
			ColumnEntry column = columns[i];
			ColumnEntry.ConstraintInfo constraint = column.getConstraint();
			if (constraint == null) {
				continue;
			}

			// A foreign-key check goes into parentUpdateChecks or parentDeleteChecks by its update
			// rule, into cascadeActions when it cascades, and into exactly one of cascadeDeletes
			// or deleteChecks; any other constrained column becomes an insert check.
			ConstraintCheck check = ConstraintCheck.create(column);
			if (constraint.isForeignKey()) {
				if (constraint.isUpdateRule()) {
					parentUpdateChecks.add(check);
				} else {
					parentDeleteChecks.add(check);
				}
				if (constraint.hasCascade()) {
					cascadeActions.add(check);
				}

				if (constraint.isCascadeDelete()) {
					cascadeDeletes.add(check);
				} else {
					deleteChecks.add(check);
				}
			} else {
				insertChecks.add(check);
			}
		}
	}

	public void checkInsert(Object[] data) throws Exception {
		if (!isEnabled()) {
			return;
		}

		buildLists();
		for (Iterator itor = this.insertChecks.iterator(); itor.hasNext();) {
			ConstraintCheck check = (ConstraintCheck) itor.next();
			checkAddedRow(check, data, true);
		}
	}

	public void checkUpdate(Object[] oldData, Object[] newData)
			throws Exception {
		if (!isEnabled()) {
			return;
		}

		// An update that touches only non-key columns costs one pass over keys and never builds
		// the lists.
		if (!keysChanged(oldData, newData)) {
			return;
		}

		buildLists();
		DepthCounter updateCounter = this.reader.getDatabase().getCounter();
		// Runs only at depth zero, with insert=false, and only for checks whose own columns
		// changed.
		if (updateCounter.isIdle()) {
			for (Iterator checks = this.insertChecks.iterator(); checks
					.hasNext();) {
				ConstraintCheck check = (ConstraintCheck) checks.next();
				if (affectsConstraint(check, oldData, newData)) {
					checkAddedRow(check, newData, false);
				}
			}
		}
		// Lowered in finally so a thrown violation cannot leave the counter raised; otherwise
		// later updates would skip the new-row checks.
		updateCounter.enter();
		try {
			for (Iterator checks = this.parentDeleteChecks.iterator(); checks
					.hasNext();) {
				ConstraintCheck check = (ConstraintCheck) checks.next();
				if (affectsConstraint(check, oldData, newData)) {
					checkRemovedRow(check, oldData);
				}
			}

			for (Iterator checks = this.parentUpdateChecks.iterator(); checks
					.hasNext();) {
				ConstraintCheck check = (ConstraintCheck) checks.next();
				if (affectsConstraint(check, oldData, newData)) {
					cascadeUpdate(check, oldData, newData);
				}
			}
		} finally {
			updateCounter.exit();
		}
	}

	/**
	 * All delete checks run before any cascade, so a violation throws before any row is cascaded.
	 */
	public void checkDelete(Object[] data) throws Exception {
		if (!isEnabled()) {
			return;
		}

		buildLists();
		for (Iterator itor = this.deleteChecks.iterator(); itor.hasNext();) {
			ConstraintCheck check = (ConstraintCheck) itor.next();
			checkRemovedRow(check, data);
		}

		for (Iterator itor = this.cascadeDeletes.iterator(); itor.hasNext();) {
			ConstraintCheck check = (ConstraintCheck) itor.next();
			check.cascade(data);
		}
	}

	/**
	 * Throws when the check rejects the values; the message lists the row and the constraint name.
	 */
	private static void checkAddedRow(ConstraintCheck check, Object[] newValues,
			boolean insert) throws Exception {
		if (!check.accepts(newValues, insert)) {
			throw new ConstraintViolationException("Adding new row "
					+ Helpers.listOf(newValues) + " violates constraint "
					+ check.getName());
		}
	}

	/**
	 * The opposite test to checkAddedRow: this throws when the check accepts the old values.
	 */
	private static void checkRemovedRow(ConstraintCheck check, Object[] oldValues)
			throws Exception {
		if (check.accepts(oldValues, false)) {
			throw new ConstraintViolationException("Removing old row "
					+ Helpers.listOf(oldValues) + " violates constraint "
					+ check.getName());
		}
	}

	/**
	 * Copies new child key values into parent key slots by index, so both lists must line up. With
	 * child keys (a, b) and parent keys (x, y), the new a goes to x's slot and the new b to y's.
	 * Every other slot stays UNSET.
	 */
	private static void cascadeUpdate(ConstraintCheck check, Object[] oldValues,Object[] newValues) throws Exception {
		RowModifier updater = check.getModifier();
		List childKeys = check.getColumns();
		List parentKeys = check.getParent().getKeyList();

		Object[] row = new Object[check.getKeyDefinition().getColumnCount()];

		// One update per row matching the old values.
		for (Object match : check.lookup(oldValues).collect(new ArrayList())) {
			// The row array is shared across matches, so it is cleared before each one.
			for (int i = 0; i < row.length; ++i) {
				row[i] = JetColumn.UNSET;
			}

			for (int i = 0; i < childKeys.size(); ++i) {
				KeyDefinition.KeyPart childPart = (KeyDefinition.KeyPart) childKeys
						.get(i);

				Object keyValue = childPart.getKey().getValue(newValues);
				KeyDefinition.KeyPart parentPart = (KeyDefinition.KeyPart) parentKeys
						.get(i);
				parentPart.getKey().setValue(row, keyValue);
			}

			updater.apply(row);
		}
	}

	/**
	 * Returns true at the first key whose old and new values the matcher reports as different.
	 */
	private boolean keysChanged(Object[] oldValues, Object[] newValues)
			throws Exception {
		for (Iterator itor = keys.iterator(); itor.hasNext();) {
			JetColumn fk = (JetColumn) itor.next();
			if (!keyMatcher.matches(reader, fk.getName(),
					fk.getValue(oldValues), fk.getValue(newValues))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The same test as keysChanged, but over this check's own columns and matched against its
	 * node; no columns gives false.
	 */
	private static boolean affectsConstraint(ConstraintCheck check,
			Object[] oldValues, Object[] newValues) throws Exception {
		AccessTable node = check.getNode();
		for (Iterator itor = check.getColumns().iterator(); itor.hasNext();) {
			ConstraintDefinition.ConstraintColumn column = (ConstraintDefinition.ConstraintColumn) itor.next();
			JetColumn meta = column.getMeta();
			if (!keyMatcher.matches(node, meta.getName(),
					meta.getValue(oldValues), meta.getValue(newValues))) {
				return true;
			}
		}
		return false;
	}

	private boolean isEnabled() {
		return this.reader.getDatabase().isEnabled();
	}

	/**
	 * The private constructor makes this the only way to create a DepthCounter outside this class.
	 */
	static DepthCounter newCounter() {
		return new DepthCounter();
	}

	/**
	 * Calls to enter and exit must come in pairs; isIdle is true only when depth is zero.
	 */
	static final class DepthCounter {
		private int depth;

		private DepthCounter() {
		}

		public boolean isIdle() {
			return depth == 0;
		}

		public void enter() {
			depth++;
		}

		public void exit() {
			depth--;
		}
	}

	/**
	 * Orders keys by JetColumn.compareTo; keys that compare equal count as duplicates in loadKeys.
	 */
	class KeyComparator implements Comparator {
		private KeyComparator() {
		}

		public int compareKeys(JetColumn fk1, JetColumn fk2) {
			return fk1.compareTo(fk2);
		}

		@Override
		public int compare(Object object1, Object object2) {
			return compareKeys((JetColumn) object1, (JetColumn) object2);
		}
	}

}
