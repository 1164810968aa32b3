package GalsaVex;

import java.util.List;

/**
 * Writes the definition of a new or changed Jet table. The Jet page engine is not part of this
 * driver.
 */
abstract class TableMutator {
	/** What the writer knows about the data of one index. */
	abstract static class IndexDataState {
		abstract int getIndexDataNumber();
	}

	abstract List<IndexBuilder> getIndexes();
	abstract java.nio.charset.Charset getCharset();
	abstract IndexDataState getIndexDataState(IndexBuilder index);
	abstract Index.ForeignKeyReference getForeignKeyReference(IndexBuilder index);
}
