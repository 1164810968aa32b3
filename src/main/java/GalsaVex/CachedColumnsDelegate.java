package GalsaVex;

import java.util.Hashtable;
import java.util.List;

//wraps the default ResultSetMetadata from the driver to add things like unique names for similarly named columns
class CachedColumnsDelegate implements ExtendedResults {
	/**
	 * Every call except getColumns is forwarded to this delegate unchanged.
	 */
	private ExtendedResults delegate;
	private ColumnInfo[] columnsCache;
	private String catalog, schema;

	public CachedColumnsDelegate(String catalogName, String schemaName, ExtendedResults resultSet) {
		catalog = catalogName;
		schema = schemaName;
		delegate = resultSet;
	}

	@Override
	public boolean next() throws Exception {
		return delegate.next();
	}

	@Override
	public boolean isBeforeFirst() throws Exception {
		return delegate.isBeforeFirst();
	}

	@Override
	public boolean moveRelative(int rowIndex) throws Exception {
		return delegate.moveRelative(rowIndex);
	}

	public void beforeFirst() throws Exception {
		delegate.moveRelative(-1);
	}

	@Override
	public void close() throws Exception {
		delegate.close();
	}

	/*
	 * Get the MetaData column information for anything which needs to be cached
	 * from the table such as duplicate position count
	 */
	@Override
	public ColumnInfo[] getColumnMetadata() throws Exception {
		// The rebuilt descriptors are computed once and reused; later calls return the same array.
		if (columnsCache != null) {
			return columnsCache;
		}
		columnsCache = delegate.getColumnMetadata();
		// Keys are lower-cased "table.column", so names differing only in case count as
		// duplicates.
		Hashtable uniqueNames = new Hashtable();
		// One counter is shared by all duplicates, so a second and third repeat of "id" become
		// "id1" and "id2", not "id1" twice.
		int duplicateNameCounter = 1;

		for (int i = 0; i < columnsCache.length; i++) {
			ColumnInfo info = columnsCache[i];

			String schema = this.schema;
			String catalog = this.catalog;
			String name = info.getName();
			String uniqueCheck = (info.getTableName() + "." + name).toLowerCase();

			// need to check for duplicate names specially for sqlcolname to be
			// unique
			if (uniqueNames.containsKey(uniqueCheck)) {
				// Only the second and later occurrences are renamed; the first keeps its original
				// name.
				name = name + duplicateNameCounter++;
			}
			uniqueNames.put(uniqueCheck, name);
			int nullable = info.isNullable() ? 1 : 0;
			int ai = info.isAutoIncrement() ? 1 : 0;
			int cs = info.isCaseSensitive() ? 1 : 0;
			String label = info.getLabel();
			String description = info.getRemarks();
			List flags = info.getExtensions() == null ? null : new java.util.ArrayList(info.getExtensions());

			// drop the insertable, updateable and required flags so the
			// column properties are read only
			if (flags != null) {
				// Flags are read as name/value pairs, so even indexes hold names; walking
				// backwards keeps earlier indexes valid after removing a pair.
				for (int j = flags.size() - 2; j >= 0; j -= 2) {
					if (StringUtil.equalsIgnoreCase((String) flags.get(j), "IsInsertable") ||
							StringUtil.equalsIgnoreCase((String) flags.get(j), "IsUpdateable") ||
							StringUtil.equalsIgnoreCase((String) flags.get(j), "IsRequired")) {
						// The value at j + 1 is removed before the name at j so the value's index
						// is still correct.
						flags.remove(j + 1);
						flags.remove(j);
					}
				}
			}

			// The array slot is overwritten in place, so the cache holds descriptors with the
			// uniqued name rather than the driver's originals.
			columnsCache[i] = new ColumnDescriptor(i, catalog, schema, info.getTableName(), info.getTypeName(), name,
					name, info.getSqlType(), 0, info.getLength(), info.getPrecision(), info.getScale(), ai == 1, cs == 1,
					info.isCurrency(), nullable == 1, info.isReadOnly(), info.isPrimaryKey(), info.isGenerated(), description,
					info.getDefaultValue(), flags);
		}
		return columnsCache;
	}

	@Override
	public Object getColumnValue(int index) throws Exception {
		return delegate.getColumnValue(index);
	}

	@Override
	public Object getTypedValue(int index, int length) throws Exception {
		return delegate.getTypedValue(index, length);
	}

	@Override
	public int getRowCount() throws Exception {
		return delegate.getRowCount();
	}

	@Override
	public int getColumnCount() throws Exception {
		return delegate.getColumnCount();
	}

	@Override
	public void setObserver(Observer listener) {
		delegate.setObserver(listener);
	}
}
