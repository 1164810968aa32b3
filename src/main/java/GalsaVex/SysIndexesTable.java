/*
 * Serves the sys_indexes system table. getRows asks the Database for index metadata matching the
 * catalog, schema and table filters, and turns each IndexInfo into one row of string values. Only
 * unique indexes are kept when IsUnique is filtered true. A metadata failure produces an empty
 * result unless shouldRethrow says otherwise.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class SysIndexesTable extends Table {
	public SysIndexesTable() throws Exception {
		super("sys_indexes");
	}

	@Override
	public void defineColumns() throws Exception {
		// The array positions set here are the same indexes that getRows fills, so adding or
		// reordering a column means changing both.
		columns = new ColumnInfo[10];
		columns[0] = stringColumn(0, "CatalogName", 255);
		columns[1] = stringColumn(1, "SchemaName", 255);
		columns[2] = stringColumn(2, "TableName", 512);
		columns[3] = stringColumn(3, "IndexName", 255);
		columns[4] = stringColumn(4, "ColumnName", 255);
		columns[5] = booleanColumn(5, "IsUnique");
		columns[6] = booleanColumn(6, "IsPrimary");
		columns[7] = intColumn(7, "Type");
		columns[8] = stringColumn(8, "SortOrder", 255);
		columns[9] = intColumn(9, "Ordinal_Position");

		super.defineColumns();
	}

	@Override
	public List<JsonNode> getRows(ProviderContext context, ExecutionOptions options, Filter filter, ParameterList params)
			throws Exception {
		Database database = ((ContextWrapper) context).getDatabase();

		String catalog = getFilterValue(filter, "CatalogName", params);
		String schema = getFilterValue(filter, "SchemaName", params);
		String table = getFilterValue(filter, "TableName", params);
		String unique = getFilterValue(filter, "IsUnique", params);
		// Defaults to false, so every index is kept unless the filter asks for unique ones.
		boolean requireUnique = StringUtil.parseBoolean(unique, false);

		MetadataOptions mdOptions = new MetadataOptions();
		// Skips cached metadata so each query reads the current index definitions.
		mdOptions.useCache = false;
		mdOptions.quoted = false;
		mdOptions.includeIndexes = true;
		mdOptions.includeKeys = true;
		mdOptions.includeColumns = true;

		IndexInfo[] array = null;

		try {
			array = database.getIndexes(catalog, schema, table, mdOptions);
		} catch (Exception ex) {
			if (shouldRethrow(context, options, ex)) {
				throw ex;
			}
		}

		if (array == null) {
			return new ArrayList<JsonNode>();
		}

		List<JsonNode> result = new ArrayList<JsonNode>();

		ColumnInfo[] actual = selectColumns(columns, null);

		HashMap<String, Integer> keyMap = buildColumnMap(actual);

		for (int i = 0; i < array.length; i++) {
			IndexInfo index = array[i];

			Vector<String> values = new Vector<String>(actual.length);
			// setSize fills the vector with nulls so that set can write by position; calling set
			// beyond the size would throw.
			values.setSize(actual.length);

			values.set(0, index.getCatalogName());
			values.set(1, index.getSchemaName());
			values.set(2, index.getTableName());
			values.set(3, index.getIndexName());
			values.set(4, index.getColumnName());
			// Booleans and ints become text such as "true" or "3", because every row value is a
			// string.
			values.set(5, index.isUnique() + "");
			values.set(6, index.isPrimary() + "");
			values.set(7, index.getType() + "");
			values.set(8, index.getSortOrder());
			values.set(9, index.getOrdinalPosition() + "");

			JsonNode item = new RowWrapper(new Item("",
					new RowValues(false, keyMap, values, null)), true);

			if (!requireUnique || index.isUnique()) {
				result.add(item);
			}
		}

		return result;
	}
}
