/*
 * Supplies column metadata for query columns. The four expression kinds get a ColumnInfo built
 * from the type of the expression itself: the SelectItem kind from its value node's SQL type with
 * TypeUtil defaults, the other three by analyzing the expression and resolving its type against a
 * CatalogSession. Plain column references are looked up in per-table ColumnLookup handlers, keyed
 * by the lowercase qualified table name. The fallback flag decides whether a column a known table
 * does not report still gets metadata.
 */
package GalsaVex;

import java.util.Hashtable;

public class CatalogMetadataProvider extends MetadataProvider {
	private SqlStatement provider;
	/**
	 * Keys must be lowercase, because lookups lowercase the qualified table name before searching.
	 */
	private Hashtable<String, ColumnLookup> handlers;
	private ExpressionAnalyzer builder;
	private SessionBase delegate;
	private TableName defaultSchema;
	private boolean fallbackEnabled;

	public CatalogMetadataProvider(Database connection, SqlStatement provider, Hashtable<String, ColumnLookup> handlers, boolean fallbackEnabled) {
		super();
		this.provider = provider;
		this.handlers = handlers;
		this.builder = new ExpressionAnalyzer();
		this.defaultSchema = provider.getDefaultTable();
		// Built once from the connection, statement, default table and handlers;
		// buildDefaultColumn resolves expression types against this session.
		delegate = new CatalogSession(connection, provider, defaultSchema, handlers);
		this.fallbackEnabled = fallbackEnabled;
	}

	@Override
	public ColumnInfo getMetadata(TableName table, ColumnRef column) throws Exception {
		// The instanceof tests run in order and the first match wins; anything matching none of
		// them is looked up through the handlers.
		if (column instanceof CompoundExpression) {
			return buildLobColumn((CompoundExpression) column);
		} else if (column instanceof StringExpression) {
			return buildStringColumn((StringExpression) column);
		} else if (column instanceof SelectItem) {
			return buildNumericColumn((SelectItem) column);
		} else if (column instanceof UnaryColumnRef) {
			return buildDateColumn((UnaryColumnRef) column);
		} else {
			return findHandlerMetadata(table, column);
		}
	}

	private ColumnInfo buildNumericColumn(SelectItem item) throws Exception {
		ValueNode expr = item.getExpression().getType();
		int sqlType = expr.getSqlType();
		int storageSize = TypeUtil.defaultLength(sqlType);
		int precision = TypeUtil.defaultPrecision(sqlType, storageSize);
		// Size and precision are TypeUtil's defaults for the SQL type; the ordinal is -1, catalog
		// and schema are empty, and no table name is set.
		return new ColumnInfo(-1, "", "", null, TypeUtil.getTypeName(sqlType), item.getName(), item.getLabel(), sqlType, 0, storageSize, precision, 0, false, false, false, true, true, false, false, null, null, null);
	}

	private ColumnInfo buildStringColumn(StringExpression col) throws Exception {
		ColumnInfo path = buildDefaultColumn(col);
		return path;
	}

	private ColumnInfo buildDateColumn(UnaryColumnRef func) throws Exception {
		ColumnInfo schema = buildDefaultColumn(func);
		return schema;
	}

	private ColumnInfo buildLobColumn(CompoundExpression four) throws Exception {
		ColumnInfo info = buildDefaultColumn(four);
		return info;
	}

	private ColumnInfo buildDefaultColumn(ColumnRef col) throws Exception {
		// Analyzes the expression, then resolves its type against the catalog session; the
		// resolved type supplies the SQL type, size and precision.
		ExpressionType expression = builder.analyze(col).resolveType(delegate);
		return new ColumnInfo(-1, "", "", null, TypeUtil.getTypeName(expression.sqlType), col.getName(), col.getLabel(), expression.sqlType, 0, expression.size, expression.precision, 0, false, false, false, true, true, false, false, null, null, null);
	}

	private ColumnInfo findHandlerMetadata(TableName table, ColumnRef col) throws Exception {
		// The table is chosen in this order: the column's own qualifier, then the table argument,
		// then the statement's default table; findTable can yield null, which ends the lookup with
		// null.
		TableName handlerName = col.getTableName() != null ? provider.findTable(col.getTableName().getName()) : table != null ? provider.findTable(table.getName()) : defaultSchema;
		if (handlerName == null) {
			return null;
		}
		String key = handlerName.getQualifiedName();
		String lowerKey = key.toLowerCase();
		// A table without a handler gives null, whatever the fallback flag says.
		if (!handlers.containsKey(lowerKey)) {
			return null;
		}
		ColumnLookup handler = handlers.get(lowerKey);
		String name = col.getName();
		if (handler == null || !handler.hasColumn(name)) {
			// For a column the handler lacks, fallback builds one under the table's qualified
			// name, with type code 12, length 2000 and the column name as label; without fallback
			// the result is null.
			return fallbackEnabled ? new ColumnInfo(-1, "", "", key, TypeUtil.getTypeName(12), name, name, 12, 0, 2000, 0, 0, false, false, false, true, true, false, false, null, null, null) : null;
		}
		ColumnInfo details = handler.getColumn(name);
		// A writable statement gets the handler's object as is; a read-only one gets a copy with
		// ordinal -1 and the fifth boolean flag set to false.
		if (provider == null || !provider.isReadOnly()) {
			return details;
		}
		return new ColumnInfo(-1, details.getCatalogName(), details.getSchemaName(), details.getTableName(), details.getTypeName(), details.getName(), details.getLabel(), details.getSqlType(), 0, details.getLength(), details.getPrecision(), details.getScale(), false, false, false, true, false, false, false, details.getRemarks(), details.getDefaultValue(), details.getExtensions());
	}
}
