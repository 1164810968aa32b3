/*
 * Reads rows from an AccessTable through a RowCursor and presents them as a result set with JDBC
 * types. The constructor resolves the requested column names before opening the cursor. next()
 * advances the cursor and holds the current Row. getColumnMetadata builds and caches one
 * descriptor per resolved column, and getColumnValue and getTypedValue read the current row and
 * convert through the catalog's ValueConverter. After close(), next, getColumnValue,
 * getColumnCount and getRowCount return false, null or 0.
 */
package GalsaVex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class ResultSetAdapter implements ExtendedResults {

	public ResultSetAdapter(AccessCatalog conn, AccessTable tbl, String tblName, List<String[]> columns) throws Exception {
		connection = conn;
		context = connection.getConverter();
		initColumns(tbl, tblName, columns);
		cursor = tbl.getRowSource().openCursor();
	}

	private void initColumns(AccessTable table, String tableName, List<String[]> columns) throws Exception {
		List<String> columnNames = new ArrayList<>();
		// Only the first entry of each pair is used, as the column name.
		for (String[] pair : columns) {
			String columnName = pair[0];
			// "*" expands to every listed column except complex-type columns, which map to JAVA_OBJECT
			// and are dropped.
			if (columnName.equals("*")) {
				List<ColumnMeta> tableColumns = table.includesHiddenColumns() ? table.getAllColumns() :
						table.getColumns();
				for (ColumnMeta column : tableColumns) {
					if (getJdbcType(column.getDataType()) == Types.JAVA_OBJECT &&
							column.getDataType().equals(DataType.COMPLEX_TYPE))
						continue;
					columnNames.add(column.getName());
				}
			} else if (columnName.equalsIgnoreCase("_!row!_"))
				// pseudo-column that returns the whole row
				columnNames.add(columnName);
			else {
				// The stored name comes from the found column rather than the request, so later
				// getColumn calls use the table's own spelling.
				ColumnMeta column = table.findColumn(columnName, false);
				if (column == null)
					throw DbErrors.wrap(new DbError(ErrorCategory.METADATA, "Column '" + columnName + "' does not exist in the table '" + table.getName() + "'"));
				if (getJdbcType(column.getDataType()) == Types.JAVA_OBJECT && column.getDataType().equals(DataType.COMPLEX_TYPE))
					continue;
				columnNames.add(column.getName());
			}
		}
		this.table = table;
		this.tableName = tableName;
		this.columnNames = columnNames.<String>toArray(new String[columnNames.size()]);
	}

	@Override
	public boolean isBeforeFirst() throws Exception {
		if (table == null)
			return false;
		return false;
	}

	@Override
	public boolean next() throws Exception {
		if (table == null)
			return false;
		// The cursor is moved back to the saved handle before each step, so the position survives
		// between calls. The first call starts from a null handle.
		cursor.setHandle(currentKey);
		currentRow = cursor.next();
		currentKey = cursor.getHandle();
		return (currentRow != null);
	}

	@Override
	public boolean moveRelative(int offset) throws Exception {
		// Only an offset of -1 has an effect: it resets the cursor and saves its handle, so the
		// next call to next() starts over. The result is always false.
		if (offset == -1) {
			cursor.reset();
			currentKey = cursor.getHandle();
		}
		return false;
	}

	@Override
	public void close() throws Exception {
		// A null table is the closed flag that the other methods check.
		table = null;
	}

	/**
	 * Maps a storage type to a JDBC type code. GUID gets its own code, 66647, and unlisted types
	 * give -99, which getTypedValue returns without conversion.
	 */
	static int getJdbcType(DataType type) {
		if (type.equals(DataType.BINARY))
			return Types.BINARY;
		if (type.equals(DataType.BYTE))
			return Types.TINYINT;
		if (type.equals(DataType.BOOLEAN))
			return Types.BOOLEAN;
		if (type.equals(DataType.SHORT_DATE_TIME))
			return Types.TIMESTAMP;
		if (type.equals(DataType.DOUBLE))
			return Types.DOUBLE;
		if (type.equals(DataType.FLOAT))
			return Types.FLOAT;
		if (type.equals(DataType.INT))
			return Types.SMALLINT;
		if (type.equals(DataType.LONG))
			return Types.INTEGER;
		if (type.equals(DataType.BIG_INT))
			return Types.BIGINT;
		if (type.equals(DataType.EXT_DATE_TIME))
			return Types.TIMESTAMP;
		if (type.equals(DataType.NUMERIC) || type.equals(DataType.MONEY))
			return Types.DECIMAL;
		if (type.equals(DataType.GUID))
			return 66647;
		if (type.equals(DataType.TEXT) || type.equals(DataType.MEMO))
			return Types.VARCHAR;
		if (type
				.equals(DataType.OLE) || type.equals(DataType.COMPLEX_TYPE))
			return Types.JAVA_OBJECT;
		return -99;
	}

	@Override
	public ColumnInfo[] getColumnMetadata() throws Exception {
		// Metadata is built once and then served from the cache, even after close.
		if (columnMetadata != null)
			return columnMetadata;
		if (table == null)
			return null;
		List<TableIndex> indexes = table.getIndexes();
		TableIndex pkIndex = null, uniqueIndex = null;
		// The first primary-key index ends the search; otherwise the last unique index seen is
		// used. With indexes [unique A, unique B] the key is B; with [unique A, primary P] it is
		// P.
		for (TableIndex index : indexes) {
			if (index.isPrimaryKey()) {
				pkIndex = index;
				break;
			}
			if (index.isUnique())
				uniqueIndex = index;
		}
		pkIndex = (pkIndex != null) ? pkIndex : uniqueIndex;
		Hashtable<String, IndexData.ColumnDescriptor> pkColumns = new Hashtable<>();
		if (pkIndex != null)
			for (IndexData.ColumnDescriptor column : pkIndex.getColumns())
				pkColumns.put(column.getColumnName().toLowerCase(), column);
		ColumnDescriptor[] descriptors = new ColumnDescriptor[columnNames.length];
		int colpos = 0;
		for (String columnName : columnNames) {
			ColumnMeta column = (columnName.equalsIgnoreCase("_!row!_")) ? null :
					table.getColumn(columnName);
			String catalog = connection.getDriverName();
			String schema = connection.getSchema();
			String tableName = table.getName();
			String typeName, label = columnName;
			boolean isCaseSensitive = true, isCurrency = false, isNullable = true, isKey = false;
			String remarks = null;
			String columnDefaultValue = null;
			int maxByteLength = 0;
			int jdbcDataTypeId;
			int precision;
			int scale;
			boolean isAutoIncrement;
			boolean isReadOnly;
			boolean isGenerated;
			if (column != null) {
				jdbcDataTypeId = getJdbcType(column.getDataType());
				if (jdbcDataTypeId == Types.VARCHAR || jdbcDataTypeId == Types.JAVA_OBJECT) {
					if (column.hasLength())
						maxByteLength = column.getLength();
					// Without a declared length, the type's maximum length is divided by its unit
					// size, with a zero unit size treated as 1. A maximum of 100 with unit size 2
					// gives 50.
					if (maxByteLength == 0)
						maxByteLength = column.getDataType().getMaxLength() / ((column.getDataType().getUnitSize() == 0) ? 1 : column.getDataType().getUnitSize());
				} else if (jdbcDataTypeId == Types.BINARY) {
					maxByteLength = column.getLength();
				} else {
					maxByteLength = TypeUtil.defaultLength(jdbcDataTypeId);
				}
				// Long binary columns are reported as BINARY after their length is taken from the JAVA_OBJECT
				// branch.
				if (jdbcDataTypeId == Types.JAVA_OBJECT)
					jdbcDataTypeId = Types.BINARY;
				precision = column.getDataType().hasPrecision() ? (int) column.getPrecision() : TypeUtil.defaultPrecision(jdbcDataTypeId, maxByteLength);
				if (column.getDataType().equals(DataType.EXT_DATE_TIME)) {
					// EXT_DATE_TIME columns always report scale 7.
					scale = 7;
				} else {
					scale = column.getDataType().hasPrecision() ? (int) column.getScale() : TypeUtil.defaultScale(jdbcDataTypeId);
				}
				// Binary auto-number columns are not reported as auto-increment or generated.
				boolean autoNumber = column.isAutoNumber() && jdbcDataTypeId != Types.BINARY;
				isAutoIncrement = autoNumber;
				isReadOnly = column.isReadOnly();
				isGenerated = autoNumber;
				isKey = pkColumns.containsKey(columnName.toLowerCase());
				// Key columns are reported as not nullable even when the column allows nulls.
				isNullable = !column.isRequired() && !isKey;
			} else {
				// The whole-row pseudo-column has no real column, so it is reported as type -99,
				// read-only and auto-increment.
				jdbcDataTypeId = -99;
				maxByteLength = 0;
				precision = 0;
				scale = 0;
				isAutoIncrement = true;
				isReadOnly = true;
				isGenerated = false;
			}
			typeName = TypeUtil.getTypeName(jdbcDataTypeId);
			List<String> extensions = null;
			// Extensions are name/value pairs, added only for writable, non-generated columns.
			// IsRequired is added for key or non-nullable columns.
			if (!isReadOnly && !isGenerated) {
				extensions = new ArrayList<>();
				extensions.add("IsInsertable");
				extensions.add("true");
				extensions.add("IsUpdateable");
				extensions.add("true");
				if (isKey || !isNullable) {
					extensions.add("IsRequired");
					extensions.add("true");
				}
			}
			descriptors[colpos] = new ColumnDescriptor(colpos, catalog, schema, tableName, typeName, columnName, label, jdbcDataTypeId, 0, maxByteLength, precision, scale, isAutoIncrement, isCaseSensitive, isCurrency, isNullable, isReadOnly, isKey, isGenerated, remarks, columnDefaultValue, extensions);
			colpos++;
		}
		columnMetadata = descriptors;
		return columnMetadata;
	}

	@Override
	public Object getColumnValue(int n) throws Exception {
		if (table == null)
			return null;
		// The requested type is the column's own reported type, so the type-specific branches in
		// getTypedValue can apply.
		int jdbcType = getColumnMetadata()[n].getSqlType();
		return getTypedValue(n, jdbcType);
	}

	@Override
	public Object getTypedValue(int n, int jdbcType) throws Exception {
		// Requires a current row from next(); n is a zero-based index into the resolved column
		// names.
		String fieldName = columnNames[n];
		if (fieldName.equalsIgnoreCase("_!row!_"))
			return currentRow;
		if (!currentRow.containsKey(fieldName))
			return null;
		// Binary columns are read as raw bytes, except complex-type columns, which yield null.
		if (jdbcType == Types.BINARY) {
			if (table.getColumn(fieldName).getDataType()
					.equals(DataType.COMPLEX_TYPE)) {
				return null;
			}
			return currentRow.getBytes(fieldName);
		}
		Object value = currentRow.get(fieldName);
		if (value == null)
			return null;
		ColumnInfo column = getColumnMetadata()[n];
		if (value instanceof FieldEditor.WrappedValue)
			value = FieldEditor.unwrap((FieldEditor.WrappedValue) value);
		// The switch runs only when the requested type equals the column's reported type. A value
		// of the expected class is returned directly; anything else falls through to string
		// conversion.
		if (column.getSqlType() == jdbcType)
			switch (jdbcType) {
			case Types.TINYINT:
				// Access Byte values are unsigned (0 to 255).
				if (value instanceof Byte)
					return Integer.valueOf(((Byte) value) & 0xFF);
				break;
			case Types.BIGINT:
				if (value instanceof Long)
					return value;
				if (value instanceof Integer)
					return Long.valueOf(((Integer) value).longValue());
				break;
			case Types.DECIMAL:
				if (value instanceof Decimal)
					return ((Decimal) value).toBigDecimal();
				break;
			case Types.INTEGER:
				if (value instanceof Integer)
					return value;
				if (value instanceof Short)
					return Integer.valueOf(((Short) value).intValue());
				break;
			case Types.SMALLINT:
				if (value instanceof Short)
					return value;
				if (value instanceof Integer)
					return Short.valueOf(((Integer) value).shortValue());
				break;
			case Types.FLOAT:
				if (value instanceof Float)
					return value;
				break;
			case Types.DOUBLE:
				if (value instanceof Double)
					return value;
				break;
			case Types.TIMESTAMP:
				if (value instanceof ColorData)
					return value;
				break;
			case 66647:
				if (value instanceof String) {
					String stringUuid = (String) value;
					// Braces are stripped, so "{abc}" becomes "abc", and the value still goes
					// through string conversion.
					stringUuid = StringUtil.strip(StringUtil.strip(stringUuid, "{"), "}");
					value = stringUuid;
				}
				break;
			}
		if (jdbcType == -99)
			return value;
		// Values not returned above are turned into a string, which is then converted to the
		// requested JDBC type using the column's scale.
		String strValue = context.convertToString(value);
		value = context.convert(strValue, jdbcType,
				column.getScale());
		return value;
	}

	@Override
	public int getColumnCount() {
		return (table == null) ? 0 : columnNames.length;
	}

	@Override
	public int getRowCount() {
		if (table == null)
			return 0;
		// This is the table's total row count, independent of the cursor position.
		return table.getRowCount();
	}

	@Override
	public void setObserver(Observer observer) {}

	private AccessTable table;

	private String tableName;

	private RowCursor cursor;

	private ColumnDescriptor[] columnMetadata;

	private Row currentRow;

	private String[] columnNames;

	private RowCursor.CursorHandle currentKey;

	private ValueConverter context;

	private AccessCatalog connection;
}
