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
	public boolean previous() throws Exception {
		return delegate.previous();
	}

	@Override
	public boolean absolute(int rowIndex) throws Exception {
		return delegate.absolute(rowIndex);
	}

	@Override
	public void beforeFirst() throws Exception {
		delegate.beforeFirst();
	}

	/*
	 * Get the MetaData column information for anything which needs to be cached
	 * from the table such as duplicate position count
	 */
	@Override
	public ColumnInfo[] getColumns() throws Exception {
		// The rebuilt descriptors are computed once and reused; later calls return the same array.
		if (columnsCache != null) {
			return columnsCache;
		}
		columnsCache = delegate.getColumns();
		// Keys are lower-cased "table.column", so names differing only in case count as
		// duplicates.
		Hashtable uniqueNames = new Hashtable();
		// One counter is shared by all duplicates, so a second and third repeat of "id" become
		// "id1" and "id2", not "id1" twice.
		int duplicateNameCounter = 1;

		for (int i = 0; i < columnsCache.length; i++) {
			ColumnInfo info = columnsCache[i];

			String type = info.getType();
			String dataType = info.getDataType();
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
			uniqueNames.put(uniqueCheck, info.getIdentifier());
			StringUtil.formatMessage("[{0}][{1}]", new String[] { catalog, name });
			int nullable = info.isNullable() ? 1 : 0;
			int ai = info.isAutoIncrement() ? 1 : 0;
			int searchable = info.isSearchable() ? 1 : 0;
			int cs = info.isCaseSensitive() ? 1 : 0;
			String label = info.getLabel();
			String description = info.getDescription();
			int size = info.getSize();
			int digits = info.getDigits();
			int base = info.getRadix();
			int qualSize = info.getQualifiedSize();
			info.getLength();
			int signed = info.isSigned() ? 1 : 0;
			int hidden = info.isHidden() ? 1 : 0;
			int writable = info.isWritable() ? 1 : 0;
			List flags = ColumnDescriptorFactory.getProperties((ColumnMetadata) info);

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
			columnsCache[i] = new ColumnDescriptor(i, type, dataType, catalog, schema, name,
					name, size, 0, digits, base, qualSize, signed == 1, nullable == 1,
					ai == 1, searchable == 1, hidden == 1, cs == 1, writable == 1, label, description, flags);
		}
		return columnsCache;
	}

	@Override
	public Object getObject(int index) throws Exception {
		return delegate.getObject(index);
	}

	@Override
	public Object getValue(int index, int length) throws Exception {
		return delegate.getValue(index, length);
	}

	@Override
	public int getRowCount() {
		return delegate.getRowCount();
	}

	@Override
	public int getFetchSize() throws Exception {
		return delegate.getFetchSize();
	}

	@Override
	public void setListener(ResultListener listener) {
		delegate.setListener(listener);
	}
}
