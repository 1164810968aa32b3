/*
 * Produces the rows of a system table that describes columns. getRows asks the database for
 * columns for each catalog, schema and table combination taken from the filter. It keeps the
 * columns that pass the pseudo-column, access and key checks, and turns each into a row of string
 * values. getColumns and getRows both append the same extra columns (customizations, plus
 * time-check columns when ReportTimeCheckColumn is set) after the 24 fixed ones, so row width
 * matches the reported column list.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

class SysTableColumnsTable extends Table {
	/** The time check columns are listed whenever ReportTimeCheckColumn is set (not extra information). */
	private static final int flags = 0;

	public SysTableColumnsTable() throws Exception {
		super("sys_tablecolumns");
	}

	@Override
	public void defineColumns() throws Exception {
		// Array positions are the indexes getRows fills with item.set, so reordering here requires
		// the same change there.
		columns = new ColumnInfo[24];
		columns[0] = stringColumn(0, "CatalogName", 255);
		columns[1] = stringColumn(1, "SchemaName", 255);
		columns[2] = stringColumn(2, "TableName", 512);
		columns[3] = stringColumn(3, "ColumnName", 512);
		columns[4] = intColumn(4, "DataType");
		columns[5] = stringColumn(5, "DataTypeName", 32);
		columns[6] = intColumn(6, "Length");
		columns[7] = intColumn(7, "DisplaySize");
		columns[8] = intColumn(8, "NumericScale");
		columns[9] = booleanColumn(9, "IsNullable");
		columns[10] = stringColumn(10, "Description", 1024);
		columns[11] = intColumn(11, "Ordinal");
		columns[12] = booleanColumn(12, "IsAutoIncrement");
		columns[13] = booleanColumn(13, "IsGeneratedColumn");
		columns[14] = booleanColumn(14, "IsReadOnly");
		columns[15] = booleanColumn(15, "IsKey");
		columns[16] = intColumn(16, "NumericPrecision");
		columns[17] = booleanColumn(17, "IsHidden");
		columns[18] = booleanColumn(18, "IsArray");
		columns[19] = flagColumn(19, "IsPseudoColumn", true);
		columns[20] = stringColumn(20, "ColumnDefault", 1024);
		columns[21] = booleanColumn(21, "IsStandardColumn");
		columns[22] = flagColumn(22, "IsOdbcTypeCode", true);
		columns[23] = intColumn(23, "ColumnCapabilities");
		super.defineColumns();
	}

	@Override
	protected ConnectionProperty getCustomizationProperty() {
		return ConnectionProperty.CustomizedSysTableColumns;
	}

	@Override
	public List<JsonNode> getRows(ProviderContext context, ExecutionOptions options,
			Filter filter, ParameterList scopeProps) throws Exception {
		Database db = ((ContextWrapper) context).getDatabase();
		boolean supportsNegPrecScale = db.getBoolean(
				ConnectionProperty.SupportsNegativePrecisionScale, false);
		boolean reportTimeCheckColumn = db.getBoolean(
				ConnectionProperty.ReportTimeCheckColumn, false);
		// With the Columns option enabled, each name filter yields exactly one value instead of a
		// list of patterns.
		boolean columnsOnly = ConfigParser.isEnabled(db, "Columns");

		// a single value per name when enabled, otherwise every value of the filter
		String[] catalogNames = columnsOnly ? new String[] { this.getFilterValue(filter,
				"CatalogName", scopeProps) } : this.getFilterPatterns(filter,
				"CatalogName", scopeProps);
		String[] schemaNames = columnsOnly ? new String[] { this.getFilterValue(filter,
				"SchemaName", scopeProps) } : this.getFilterPatterns(filter,
				"SchemaName", scopeProps);
		String[] tableNames = columnsOnly ? new String[] { this.getFilterValue(filter,
				"TableName", scopeProps) } : this.getFilterPatterns(filter,
				"TableName", scopeProps);
		// The column name is always a single value and is passed straight to getColumns.
		String columnName = this.getFilterValue(filter, "ColumnName", scopeProps);

		// A missing filter value counts as false for these three flags.
		boolean isPseudo = StringUtil.parseBoolean(this.getFilterValue(filter,
				"IsPseudoColumn", scopeProps), false);
		boolean isKey = StringUtil.parseBoolean(this.getFilterValue(filter,
				"IsKey", scopeProps), false);
		boolean isOdbcTypeCode = StringUtil.parseBoolean(
				this.getFilterValue(filter, "IsOdbcTypeCode",
						scopeProps), false);

		ColumnQueryOptions cqo = new ColumnQueryOptions();
		// Pseudo columns are always fetched here and are filtered later against the IsPseudoColumn
		// filter.
		cqo.includePseudo = true;
		cqo.sorted = false;
		cqo.caseSensitive = true;
		cqo.resolveValues = true;
		cqo.includeViews = true;
		if (db.getBooleanProperty("ShowAPICallColumn", false))
			cqo.showApiCallColumn = true;

		boolean naturalColumnOrdinal = db.getBooleanProperty(
				"NaturalColumnOrdinal", true);
		ColumnLookup columnMap = new ColumnLookup();
		List<String[]> prod = this
				.combinePatterns(catalogNames, schemaNames, tableNames);
		for (int i = 0; i < prod.size(); i++) {
			String[] row = (String[]) prod.get(i);
			String cat = row[0];
			String schema = row[1];
			String table = row[2];

			try {
				columnMap.add(db.getColumns(cat, schema, table, columnName, cqo));
			} catch (Exception e) {
				if (this.shouldRethrow(context, options, e)) {
					throw e;
				} else if (DbErrors.isIgnorable(e)) {
					return new ArrayList();
				}
			}
		}

		if (columnMap.size() == 0) {
			return new ArrayList();
		} else {
			AccessChecker aChecker = db.getAccessChecker();
			Hashtable ordinalMapping = null;
			// The mapping is created only when ordinals are numbered here, which is the only
			// branch that reads it.
			if (!naturalColumnOrdinal) {
				ordinalMapping = new Hashtable();
			}

			List<JsonNode> results = new ArrayList <JsonNode> ();
			// Extra columns are derived exactly as in getColumns, so row width matches the
			// reported columns.
			ExtraColumn[] extraSpecs = 
				this.addTimeCheckColumns(this.getCustomizations(context), reportTimeCheckColumn);
			ExtraColumn[] extraColumnSpecs = 
				this.getExtraColumns(extraSpecs, db.getBooleanProperty("IncludeExtraInfo", false));
			ColumnInfo[] cols = this.mergeColumns(columns, extraColumnSpecs);
			HashMap attrMapping = this.buildColumnMap(cols);
			ColumnSizer columnSizer = db.getColumnSizer();

			for (int i = 0; i < columnMap.size(); i++) {
				ColumnInfo element = (ColumnInfo) columnMap.get(i);
				String cTableName = element.getTableName();
				String cColumnName = element.getName();
				boolean isPseudoColumn = StringUtil.parseBoolean(
						element.getAttribute("IsPseudoColumn"), false);
				// With the IsPseudoColumn filter true, only pseudo columns pass. Otherwise
				// ordinary columns pass, and pseudo columns pass only when the access checker
				// allows them.
				if (isPseudo ? isPseudoColumn
						: !isPseudoColumn || aChecker.isAccessible(
								cTableName, cColumnName)) {
					// A column counts as a key when it is a primary key or has any index
					// information. With the IsKey filter set, only those columns pass.
					boolean isKeyColumn = element.isPrimaryKey()
							|| !StringUtil.isEmpty(element.getIndexInfo());

					if (!isKey || isKeyColumn) {
						int dataType = element.getSqlType();
						String sType = TypeUtil.typeName(element, db.getTypeSystem());
						int length = element.getLength();
						int scale = element.getScale();
						boolean isArray = StringUtil.parseBoolean(
								element.getAttribute("IsArray"),
								false);
						String defaultValue = element
								.getAttribute("DefaultValue");
						// setSize fills every slot with null, so any position not set below stays
						// null in the row.
						Vector item = new Vector(cols.length);
						item.setSize(cols.length);
						item.set(0, element.getCatalogName());
						item.set(1, element.getSchemaName());
						item.set(2, cTableName);
						item.set(3, cColumnName);
						// Holds either the code from odbcTypeCode or the raw SQL type, depending
						// on the IsOdbcTypeCode filter.
						item.set(4, toIntString(
									  isOdbcTypeCode ? this.odbcTypeCode(dataType)
											  : dataType));
						item.set(5, sType);
						// A length of -1 leaves both Length and DisplaySize null.
						if (length > -1) {
							item.set(6, toIntString(length));
							item.set(7, 
									 toIntString(columnSizer.computeSize(dataType, length, 
											 scale, sType, isKeyColumn)));
						}

						// A negative scale is reported only when the connection supports negative
						// precision and scale; the same rule applies to precision below.
						if (scale > -1 || supportsNegPrecScale) {
							item.set(8, toIntString(scale));
						}

						item.set(9, element.isNullable() ? "true"
								: "false");
						item.set(10, element.getRemarks());
						int catSchTable;
						int ord;
						// Without natural ordinals, columns are numbered from 0 per catalog,
						// schema and table key in arrival order. For example, the first column of
						// a table gets 0 and the next gets 1, while a column of another table
						// starts again at 0.
						if (naturalColumnOrdinal) {
							ord = element.getNaturalOrdinal();
						} else {
							catSchTable = 0;
							String ver = KeyBuilder.build(element.getCatalogName(),
									element.getSchemaName(), element.getTableName());
							if (ordinalMapping.containsKey(ver)) {
								catSchTable = (Integer) ordinalMapping
										.get(ver) + 1;
							}

							ordinalMapping.put(ver, catSchTable);
							ord = catSchTable;
						}

						item.set(11, toIntString(ord));
						item.set(12, element.isAutoIncrement() ? "true"
								: "false");
						item.set(13, element.isGenerated() ? "true"
								: "false");
						item.set(14, element.isReadOnly() ? "true"
								: "false");
						item.set(15, element.isPrimaryKey() ? "true"
								: "false");
						if (element.getPrecision() > -1 || supportsNegPrecScale) {
							item.set(16, toIntString(element.getPrecision()));
						}

						item.set(17, element.isHidden() ? "true"
								: "false");
						item.set(18, isArray ? "true" : "false");
						item.set(19, isPseudoColumn ? "true"
								: "false");
						if (defaultValue != null) {
							item.set(20, defaultValue);
						}

						boolean standardColumn = false;
						// IsStandardColumn uses the column's own attribute when that is non-empty.
						// Otherwise a Boolean AssumeColumnsAreStandard setting yields true or
						// false, and any other kind of setting leaves the empty attribute value.
						String altSTD = valueOrDefault(element
								.getAttribute("IsStandardColumn"), null);
						String sAttrVal;
						if (StringUtil.isEmpty(altSTD)) {
							Object y = db
									.getSetting(ConnectionProperty.AssumeColumnsAreStandard);
							if (y instanceof Boolean) {
								standardColumn = ((Boolean) y).booleanValue();
								sAttrVal = standardColumn ? "true"
										: "false";
							} else {
								sAttrVal = altSTD;
							}
						} else {
							sAttrVal = altSTD;
						}

						item.set(21, sAttrVal);
						// Capabilities come from the ColumnCapabilities attribute when it is
						// present, and read-only columns get 0. Otherwise bits are OR-ed: 0x01
						// required, 0x02 insertable, 0x04 updateable. For example, an insertable,
						// required, non-updateable column gives 3.
						int cap = 0;
						String sCapabilities = element
								.getAttribute("ColumnCapabilities");
						if (!StringUtil.isEmpty(sCapabilities)) {
							cap = StringUtil.toInt(sCapabilities, 0);
						} else if (element.isReadOnly()) {
							cap = 0;
						} else {
							boolean reqInfo = 
								StringUtil.parseBoolean(element.getAttribute("IsInsertable"),
									false);
							if (reqInfo) {
								cap |= 0x02;
							}

							reqInfo = 
								StringUtil.parseBoolean(element.getAttribute("IsUpdateable"), false);
							if (reqInfo) {
								cap |= 0x04;
							}

							// IsRequired is checked first; the lowercase required attribute is
							// consulted only when IsRequired is empty.
							String reqProp = "IsRequired";
							String reqVal = element.getAttribute(reqProp);
							if (StringUtil.isEmpty(reqVal)) {
								reqProp = "required";
								reqVal = element.getAttribute(reqProp);
								if (StringUtil.parseBoolean(reqVal, false)) {
									cap |= 0x01;
								}
							} else if (StringUtil
										.parseBoolean(
												reqVal, false)) {
								cap |= 0x01;
							}
						}

						item.set(23, cap + "");
						// Extra column values are added through addExtraValues after all fixed
						// positions are filled.
						this.addExtraValues(extraColumnSpecs, item, element);
						// Each row gets an empty key and the name-to-position mapping built from
						// the merged columns.
						results.add(new RowWrapper(
									new Item("", new RowValues(false,
											attrMapping, item, null)),
									true));
					}
				}
			}

			return results;
		}
	}

	@Override
	public ColumnInfo[] getColumns(ProviderContext ctx)
	throws Exception {
		// Must read ReportTimeCheckColumn and IncludeExtraInfo exactly as getRows does, or the
		// reported columns and row values would disagree in count.
		Database db = ((ContextWrapper) ctx).getDatabase();
		boolean reportTimeCheckColumn = db.getBoolean(
				ConnectionProperty.ReportTimeCheckColumn, false);
		ExtraColumn[] extraSpecs = 
			this.addTimeCheckColumns(this.getCustomizations(ctx),
				reportTimeCheckColumn);

		ExtraColumn[] extraColumnSpecs = 
			this.getExtraColumns(extraSpecs,
				db.getBooleanProperty("IncludeExtraInfo", false));

		ColumnInfo[] columns = this.mergeColumns(super.columns, extraColumnSpecs);
		return columns;
	}
	
	private ExtraColumn[] addTimeCheckColumns(ExtraColumn[] extraSpecs,
			boolean reportTimeCheckColumn) {
		// Returns the input array unchanged when time-check reporting is off. Otherwise it returns
		// a new array with IsTimeCheckColumn and CanOrderTimeCheckColumn appended, each defaulting
		// to false.
		if (!reportTimeCheckColumn) {
			return extraSpecs;
		}

		List<ExtraColumn> specs = new ArrayList <ExtraColumn> ();
		specs.addAll(Arrays.asList(extraSpecs));

		String timeCheckColName = "IsTimeCheckColumn";
		ExtraColumn spec = new ExtraColumn(timeCheckColName,
				"isTimeCheckColumn", "false", 16);
		spec.setFlags(flags);
		specs.add(spec);

		timeCheckColName = "CanOrderTimeCheckColumn";
		spec = new ExtraColumn(timeCheckColName,
				"canOrderTimeCheckColumn", "false", 16);
		spec.setFlags(flags);
		specs.add(spec);

		return specs.toArray(new ExtraColumn[0]);
	}

	private static String toIntString(int value) {
		return String.valueOf(value);
	}

}
