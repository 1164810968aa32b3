package GalsaVex;

/**
 * An index of a Jet table as the constraint checks see it: its key parts and, for a constraint
 * index, the constraint.
 */
interface ColumnEntry {
	/** The rules of a primary, unique or foreign key. */
	interface ConstraintInfo {
		boolean isForeignKey();

		/** For a foreign key: whether this is the referencing (child) side. */
		boolean isUpdateRule();
		boolean hasCascade();
		boolean isCascadeDelete();
	}

	/** The constraint of this index, or null. */
	ConstraintInfo getConstraint();
	KeyDefinition.KeyPart[] getKeyParts();
}
