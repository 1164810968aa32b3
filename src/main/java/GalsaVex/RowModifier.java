package GalsaVex;

/**
 * Changes the rows a constraint check found.
 */
interface RowModifier {
	void apply(Object[] row) throws Exception;
}
