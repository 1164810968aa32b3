package GalsaVex;

/**
 * A text column of the Jet page engine.
 */
abstract class ShortFieldEditor extends JetColumn {
	protected ShortFieldEditor(Column column) {
		super(column);
	}

	/** The maximum length in characters. */
	public abstract short getMaxSize();
}
