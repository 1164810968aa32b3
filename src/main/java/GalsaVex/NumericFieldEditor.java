package GalsaVex;

/**
 * A decimal (numeric) column of the Jet page engine.
 */
abstract class NumericFieldEditor extends JetColumn {
	protected NumericFieldEditor(Column column) {
		super(column);
	}

	public abstract byte getPrecisionByte();
}
