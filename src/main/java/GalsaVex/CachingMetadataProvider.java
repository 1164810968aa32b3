/*
 * Memoizes procedure and column metadata lookups from the delegating base, keyed by catalog,
 * schema and object. Each lookup builds a key, returns the stored array on a hit, and otherwise
 * asks the base, then stores and returns its result, so repeat calls get the same array instance.
 */
package GalsaVex;

import java.util.Hashtable;

public class CachingMetadataProvider extends DelegatingMetadata {
	private final Hashtable<String, ProcedureInfo[]> metadataCache = new Hashtable<>();
	private final Hashtable<String, ColumnInfo[]> indexCache = new Hashtable<>();

	public CachingMetadataProvider(Database pConnectionInfo) {
		super(pConnectionInfo);
	}

	@Override
	public ProcedureInfo[] getProcedures(String pCatalog, String pSchema, String pObject) throws Exception {
		String index = KeyBuilder.build(pCatalog, pSchema, pObject);
		if (metadataCache.containsKey(index))
			return metadataCache.get(index);
		ProcedureInfo[] result = super.getProcedures(pCatalog, pSchema, pObject);
		// Hashtable rejects null values, so a null result from the base makes this put throw
		// NullPointerException and nothing is cached.
		metadataCache.put(index, result);
		return result;
	}

	@Override
	public ColumnInfo[] getColumns(String pCatalog, String pSchema, String pObject) throws Exception {
		String index = KeyBuilder.build(pCatalog, pSchema, pObject);
		if (indexCache.containsKey(index))
			return indexCache.get(index);
		ColumnInfo[] result = super.getColumns(pCatalog, pSchema, pObject);
		indexCache.put(index, result);
		return result;
	}
}
