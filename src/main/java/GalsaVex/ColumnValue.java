package GalsaVex;

/**
 * A decoded column value.
 */
interface ColumnValue {
	Object getValue();
}
