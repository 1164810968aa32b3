package GalsaVex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

class SysTableColumnsTable extends Table {
	public SysTableColumnsTable() throws Exception {
		super("sys_tablecolumns");
	}

	@Override
	public void initColumnDefs() throws Exception {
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
		columns[9] = boolColumn(9, "IsNullable");
		columns[10] = stringColumn(10, "Description", 1024);
		columns[11] = intColumn(11, "Ordinal");
		columns[12] = boolColumn(12, "IsAutoIncrement");
		columns[13] = boolColumn(13, "IsGeneratedColumn");
		columns[14] = boolColumn(14, "IsReadOnly");
		columns[15] = boolColumn(15, "IsKey");
		columns[16] = intColumn(16, "NumericPrecision");
		columns[17] = boolColumn(15, "IsHidden");
		columns[18] = boolColumn(15, "IsArray");
		columns[19] = flagColumn(19, "IsPseudoColumn", true);
		columns[20] = stringColumn(20, "ColumnDefault", 1024);
		columns[21] = boolColumn(21, "IsStandardColumn");
		columns[22] = flagColumn(22, "IsOdbcTypeCode", true);
		columns[23] = intColumn(23, "ColumnCapabilities");
		super.initColumnDefs();
	}

	@Override
	protected ConnectionProperty getCustomizedType() {
		return ConnectionProperty.CustomizedSysTableColumns;
	}

	@Override
	public List<ResultNode> queryColumnRows(Context2 context, Options2 options,
			Filter filter, ExecutionScope scopeProps) throws Exception {
		Database db = (Database) ((ContextWrapper) context).getDatabase();
		boolean supportsNegPrecScale = db.getBoolProperty(
				ConnectionProperty.SupportsNegativePrecisionScale, false);
		boolean reportTimeCheckColumn = db.getBoolProperty(
				ConnectionProperty.ReportTimeCheckColumn, false);
		boolean columnsOnly = ConfigParser.isEnabled(db, "Columns");

		// a single value per name when enabled, otherwise every value of the filter
		String[] catalogNames = columnsOnly ? new String[] { this.getParamValue(filter,
				"CatalogName", scopeProps) } : this.getParamValues(filter,
				"CatalogName", scopeProps);
		String[] schemaNames = columnsOnly ? new String[] { this.getParamValue(filter,
				"SchemaName", scopeProps) } : this.getParamValues(filter,
				"SchemaName", scopeProps);
		String[] tableNames = columnsOnly ? new String[] { this.getParamValue(filter,
				"TableName", scopeProps) } : this.getParamValues(filter,
				"TableName", scopeProps);
		String columnName = this.getParamValue(filter, "ColumnName", scopeProps);

		boolean isPseudo = StringUtil.parseBoolOr(this.getParamValue(filter,
				"IsPseudoColumn", scopeProps), false);
		boolean isKey = StringUtil.parseBoolOr(this.getParamValue(filter,
				"IsKey", scopeProps), false);
		boolean isOdbcTypeCode = StringUtil.parseBoolOr(
				this.getParamValue(filter, "IsOdbcTypeCode",
						scopeProps), false);

		ColumnQueryOptions cqo = new ColumnQueryOptions();
		cqo.includePseudo = true;
		cqo.sorted = false;
		cqo.caseSensitive = true;
		cqo.resolveValues = true;
		cqo.includeViews = true;
		if (db.getBoolOption("ShowAPICallColumn", false))
			cqo.showApiCallColumn = true;

		boolean naturalColumnOrdinal = db.getBoolOption(
				"NaturalColumnOrdinal", true);
		ColumnLookup columnMap = new ColumnLookup();
		List<String[]> prod = this
				.crossProduct(catalogNames, schemaNames, tableNames);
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
			if (!naturalColumnOrdinal) {
				ordinalMapping = new Hashtable();
			}

			List<ResultNode> results = new ArrayList <ResultNode> ();
			ExtraColumnSpec[] extraSpecs = 
				this.addTimeCheckColumns(this.getExtraSpecs(context), reportTimeCheckColumn);
			ExtraColumnSpec[] extraColumnSpecs = 
				this.buildExtraSpecs(extraSpecs, db.getBoolOption("IncludeExtraInfo", false));
			ColumnInfo[] cols = this.applyExtraSpecs(columns, extraColumnSpecs);
			HashMap attrMapping = this.buildNameIndex(cols);
			ColumnSizer columnSizer = db.getColumnSizer();

			for (int i = 0; i < columnMap.size(); i++) {
				ColumnInfo element = (ColumnInfo) columnMap.get(i);
				String cTableName = element.getTableName();
				String cColumnName = element.getName();
				boolean isPseudoColumn = StringUtil.parseBoolOr(
						element.getAttribute("IsPseudoColumn"), false);
				if (isPseudo ? isPseudoColumn
						: !isPseudoColumn || aChecker.isAccessible(
								cTableName, cColumnName)) {
					boolean isKeyColumn = element.isKey()
							|| !StringUtil.isEmpty(element.getIndexInfo());

					if (!isKey || isKeyColumn) {
						int dataType = element.getType();
						String sType = TypeUtil.typeName(element, db.getTypeSystem());
						int length = element.getLength();
						int scale = element.getScale();
						boolean isArray = StringUtil.parseBoolOr(
								element.getAttribute("IsArray"),
								false);
						String defaultValue = element
								.getAttribute("DefaultValue");
						Vector item = new Vector(cols.length);
						item.setSize(cols.length);
						item.set(0, element.getCatalogName());
						item.set(1, element.getSchemaName());
						item.set(2, cTableName);
						item.set(3, cColumnName);
						item.set(4, toIntString(
									  isOdbcTypeCode ? this.odbcTypeCode(dataType)
											  : dataType));
						item.set(5, sType);
						if (length > -1) {
							item.set(6, toIntString(length));
							item.set(7, 
									 toIntString(columnSizer.computeSize(dataType, length, 
											 scale, sType, isKeyColumn)));
						}

						if (scale > -1 || supportsNegPrecScale) {
							item.set(8, toIntString(scale));
						}

						item.set(9, element.isNullable() ? "true"
								: "false");
						item.set(10, element.getDescription());
						int catSchTable;
						int ord;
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
						item.set(15, element.isKey() ? "true"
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
						String altSTD = valueOrDefault(element
								.getAttribute("IsStandardColumn"), null);
						String sAttrVal;
						if (StringUtil.isEmpty(altSTD)) {
							Object y = db
									.getProperty(ConnectionProperty.AssumeColumnsAreStandard);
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
						int cap = 0;
						String sCapabilities = element
								.getAttribute("ColumnCapabilities");
						if (!StringUtil.isEmpty(sCapabilities)) {
							cap = StringUtil.parseIntOr(sCapabilities, 0);
						} else if (element.isReadOnly()) {
							cap = 0;
						} else {
							boolean reqInfo = 
								StringUtil.parseBoolOr(element.getAttribute("IsInsertable"),
									false);
							if (reqInfo) {
								cap |= 0x02;
							}

							reqInfo = 
								StringUtil.parseBoolOr(element.getAttribute("IsUpdateable"), false);
							if (reqInfo) {
								cap |= 0x04;
							}

							String reqProp = "IsRequired";
							String reqVal = element.getAttribute(reqProp);
							if (StringUtil.isEmpty(reqVal)) {
								reqProp = "required";
								reqVal = element.getAttribute(reqProp);
								if (StringUtil.parseBoolOr(reqVal, false)) {
									cap |= 0x01;
								}
							} else if (StringUtil
										.parseBoolOr(
												reqVal, false)) {
								cap |= 0x01;
							}
						}

						item.set(23, cap + "");
						this.fillExtraInfo(extraColumnSpecs, item, element);
						results.add(new RowWrapper(
									new Item("", new AttributeItem(false,
											attrMapping, item, null)),
									true));
					}
				}
			}

			return results;
		}
	}

	@Override
	public ColumnInfo[] getColumnDefs(Context2 ctx)
	throws Exception {
		Database db = (Database) ((ContextWrapper) ctx).getDatabase();
		boolean reportTimeCheckColumn = db.isPropertySet(
				ConnectionProperty.ReportTimeCheckColumn);
		ExtraColumnSpec[] extraSpecs = 
			this.addTimeCheckColumns(this.getExtraSpecs(ctx),
				reportTimeCheckColumn);

		ExtraColumnSpec[] extraColumnSpecs = 
			this.buildExtraSpecs(extraSpecs,
				db.getBoolOption("IncludeExtraInfo", false));

		ColumnInfo[] columns = this.applyExtraSpecs(super.columns, extraColumnSpecs);
		return columns;
	}
	
	private ExtraColumnSpec[] addTimeCheckColumns(ExtraColumnSpec[] extraSpecs,
			boolean reportTimeCheckColumn) {
		if (!reportTimeCheckColumn) {
			return extraSpecs;
		}

		List<ExtraColumnSpec> specs = new ArrayList <ExtraColumnSpec> ();
		specs.addAll(Arrays.asList(extraSpecs));

		String timeCheckColName = "IsTimeCheckColumn";
		ExtraColumnSpec spec = new ExtraColumnSpec(timeCheckColName,
				"isTimeCheckColumn", "false", 16);
		spec.setFlags(flags);
		specs.add(spec);

		timeCheckColName = "CanOrderTimeCheckColumn";
		spec = new ExtraColumnSpec(timeCheckColName,
				"canOrderTimeCheckColumn", "false", 16);
		spec.setFlags(flags);
		specs.add(spec);

		return specs.toArray(new ExtraColumnSpec[0]);
	}

	private static String toIntString(int value) {
		return String.valueOf(value);
	}

}
