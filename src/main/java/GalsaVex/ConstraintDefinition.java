package GalsaVex;

/**
 * A constraint between Jet tables.
 */
interface ConstraintDefinition {
	/** One column of a constraint. */
	interface ConstraintColumn {
		JetColumn getMeta();
	}
}
