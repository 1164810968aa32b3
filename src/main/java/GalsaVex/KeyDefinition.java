package GalsaVex;

import java.util.List;

/**
 * The key columns of a Jet index.
 */
interface KeyDefinition {
	/** One column of a key. */
	interface KeyPart {
		JetColumn getKey();
	}

	List<KeyPart> getKeyList();

	/** The number of columns in a row of the table. */
	int getColumnCount();
}
