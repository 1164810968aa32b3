package GalsaVex;

/**
 * Constraint categories.
 */

public enum ConstraintType
{

	/** Constant for "unique". */
	UNIQUE ,

	/** Constant for "primary key". */
	PRIMARY_KEY ,

	/** Constant for "foreign key". */
	FOREIGN_KEY ,

	/** Constant for "check". */
	CHECK ,
}
