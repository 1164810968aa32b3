/*
 * SQL dialect on top of BaseSqlDialect that reports support for temp tables and table renames. It
 * qualifies bare rename targets before the base class rewrites them. It publishes a fixed list of
 * type entries, plus a UUID entry when the server lists that type. Column metadata is read from
 * sys_tablecolumns, with optional catalog, schema and table filters. Temp tables are created as
 * copies of an existing table's definition, with the keyword chosen by server major version. The
 * VARIANT type maps to 65536 both in the type list and in getDataTypeCode.
 */
package GalsaVex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TempTableDialect extends BaseSqlDialect {
    public TempTableDialect(Database handle) {
        super(handle);
    }

    @Override
    public DestinationSettings getSettings() {
        // Takes the base settings, switches both flags on and keeps the result in the shared
        // capabilities field; each call repeats this on whatever the base returns.
        capabilities = super.getSettings();
        capabilities.supportsTempTables = true;
        capabilities.supportsTableRename = true;
        return capabilities;
    }

    @Override
    public String rewriteStatement(SqlStatement statement) throws Exception {
        // Only ALTER TABLE statements can change here; every other statement reaches the base
        // rewrite untouched.
        if (statement instanceof AlterTableStatement) {
            AlterTableStatement alter = (AlterTableStatement) statement;
            if (alter.getAction().getKind() == AlterKind.RENAME_TABLE) {
                TableName table = alter.getTable();
                TableName newName = ((RenameCommand) alter.getAction()).getNewName();
                // An unqualified new name takes the catalog and schema of the renamed table.
                if (StringUtil.isNullOrEmpty(newName.getCatalog()) && StringUtil.isNullOrEmpty(newName.getSchema())) {
                    // Applies only when both catalog and schema are empty: renaming cat.sch.old to
                    // new yields cat.sch.new, while a new name that has just a schema is passed on
                    // as given.
                    String newTable = newName.getName();
                    alter = new AlterTableStatement(alter.context, table, new RenameCommand(TableName.builder(table.getCatalog(), table.getSchema(), newTable).build()));
                }
            }
            // The original alter object is used unless a rename was requalified, and the rebuilt
            // statement keeps the same context.
            return super.rewriteStatement(alter);
        }
        return super.rewriteStatement(statement);
    }

    @Override
    protected Vector getTypeInfo() throws SQLException {
        // Each entry is a ConnectionOptions record holding name, the numeric defaultPort and
        // timeout, a pattern in user whose {0} and {1} slots line up with the names listed in
        // password, and host; the 16 fixed entries are returned whatever happens below.
        Vector types = new Vector();
        ConnectionOptions option1 = new ConnectionOptions();
        option1.name = "VARCHAR";
        option1.defaultPort = 12;
        option1.timeout = 16777216;
        option1.user = "VARCHAR";
        option1.password = null;
        option1.host = "VARCHAR";
        option1.useSsl = true;
        option1.verifyCertificate = true;
        option1.path = null;
        option1.token = null;
        types.add(option1);
        // CHAR, BINARY and VARBINARY carry a one-slot pattern with password length and useSsl
        // false, while the fixed-size entries such as BIT or BIGINT have no slots and a null
        // password.
        ConnectionOptions charType = new ConnectionOptions();
        charType.name = "CHAR";
        charType.defaultPort = 1;
        charType.timeout = Integer.MAX_VALUE;
        charType.user = "CHAR({0})";
        charType.password = "length";
        charType.host = "CHAR";
        charType.useSsl = false;
        charType.verifyCertificate = true;
        charType.path = null;
        charType.token = null;
        types.add(charType);
        ConnectionOptions variantType = new ConnectionOptions();
        variantType.name = "VARIANT";
        // VARIANT's 65536 matches what getDataTypeCode returns for VARIANT and is also set in
        // portOverride; retryCount gets bit 2 OR-ed onto whatever ConnectionOptions starts with.
        variantType.portOverride = 65536;
        variantType.defaultPort = 65536;
        variantType.timeout = Integer.MAX_VALUE;
        variantType.user = "VARIANT";
        variantType.password = "length";
        variantType.host = "VARIANT";
        variantType.useSsl = true;
        variantType.verifyCertificate = true;
        variantType.path = null;
        variantType.token = null;
        variantType.retryCount |= 2;
        types.add(variantType);
        ConnectionOptions option2 = new ConnectionOptions();
        option2.name = "BIT";
        option2.defaultPort = 16;
        option2.timeout = 1;
        option2.user = "BIT";
        option2.password = null;
        option2.host = "BIT";
        option2.useSsl = true;
        option2.verifyCertificate = true;
        option2.path = null;
        option2.token = null;
        types.add(option2);
        ConnectionOptions option3 = new ConnectionOptions();
        option3.name = "BINARY";
        option3.defaultPort = -2;
        option3.timeout = 8388608;
        option3.user = "BINARY({0})";
        option3.password = "length";
        option3.host = "BINARY";
        option3.useSsl = false;
        option3.verifyCertificate = true;
        option3.path = null;
        option3.token = null;
        types.add(option3);
        ConnectionOptions option4 = new ConnectionOptions();
        option4.name = "VARBINARY";
        option4.defaultPort = -3;
        option4.timeout = 8388608;
        option4.user = "VARBINARY({0})";
        option4.password = "length";
        option4.host = "VARBINARY";
        option4.useSsl = false;
        option4.verifyCertificate = true;
        option4.path = null;
        option4.token = null;
        types.add(option4);
        ConnectionOptions option5 = new ConnectionOptions();
        option5.name = "BIGINT";
        option5.defaultPort = -5;
        option5.timeout = 19;
        option5.user = "BIGINT";
        option5.password = null;
        option5.host = "BIGINT";
        option5.useSsl = true;
        option5.verifyCertificate = true;
        option5.path = null;
        option5.token = null;
        types.add(option5);
        ConnectionOptions option6 = new ConnectionOptions();
        option6.name = "INTEGER";
        option6.defaultPort = 4;
        option6.timeout = 10;
        option6.user = "INTEGER";
        option6.password = null;
        option6.host = "INTEGER";
        option6.useSsl = true;
        option6.verifyCertificate = true;
        option6.path = null;
        option6.token = null;
        types.add(option6);
        ConnectionOptions option7 = new ConnectionOptions();
        option7.name = "SMALLINT";
        option7.defaultPort = 5;
        option7.timeout = 5;
        option7.user = "SMALLINT";
        option7.password = null;
        option7.host = "SMALLINT";
        option7.useSsl = true;
        option7.verifyCertificate = true;
        option7.path = null;
        option7.token = null;
        types.add(option7);
        ConnectionOptions option8 = new ConnectionOptions();
        option8.name = "FLOAT";
        option8.defaultPort = 6;
        option8.timeout = 24;
        option8.user = "FLOAT";
        option8.password = null;
        option8.host = "FLOAT";
        option8.useSsl = true;
        option8.verifyCertificate = true;
        option8.path = null;
        option8.token = null;
        types.add(option8);
        ConnectionOptions option9 = new ConnectionOptions();
        option9.name = "DOUBLE";
        option9.defaultPort = 8;
        option9.timeout = 53;
        option9.user = "DOUBLE";
        option9.password = null;
        option9.host = "DOUBLE";
        option9.useSsl = true;
        option9.verifyCertificate = true;
        option9.path = null;
        option9.token = null;
        types.add(option9);
        ConnectionOptions option10 = new ConnectionOptions();
        option10.name = "DECIMAL";
        // DECIMAL is the only fixed entry with two pattern slots and non-null path and token, 38
        // and 0.
        option10.defaultPort = 3;
        option10.timeout = 38;
        option10.user = "DECIMAL({0},{1})";
        option10.password = "precision, scale";
        option10.host = "DECIMAL";
        option10.useSsl = true;
        option10.verifyCertificate = false;
        option10.path = "38";
        option10.token = "0";
        types.add(option10);
        ConnectionOptions option11 = new ConnectionOptions();
        option11.name = "DATE";
        option11.defaultPort = 91;
        option11.timeout = 3;
        option11.user = "DATE";
        option11.password = null;
        option11.host = "DATE";
        option11.useSsl = true;
        option11.verifyCertificate = true;
        option11.path = null;
        option11.token = null;
        types.add(option11);
        ConnectionOptions option12 = new ConnectionOptions();
        option12.name = "TIME";
        option12.defaultPort = 92;
        option12.timeout = 5;
        option12.user = "TIME";
        option12.password = null;
        option12.host = "TIME";
        option12.useSsl = true;
        option12.verifyCertificate = true;
        option12.path = null;
        option12.token = null;
        types.add(option12);
        ConnectionOptions option13 = new ConnectionOptions();
        option13.name = "TIMESTAMP_LTZ";
        // portOverride 93 here equals the defaultPort of the TIMESTAMP_NTZ entry that follows.
        option13.defaultPort = 132184;
        option13.portOverride = 93;
        option13.timeout = 8;
        option13.user = "TIMESTAMP_LTZ";
        option13.password = null;
        option13.host = "TIMESTAMP_TZ";
        option13.useSsl = true;
        option13.verifyCertificate = true;
        option13.path = null;
        option13.token = null;
        types.add(option13);
        ConnectionOptions option14 = new ConnectionOptions();
        option14.name = "TIMESTAMP_NTZ";
        option14.defaultPort = 93;
        option14.timeout = 8;
        option14.user = "TIMESTAMP_NTZ";
        option14.password = null;
        option14.host = "TIMESTAMP";
        option14.useSsl = true;
        option14.verifyCertificate = true;
        option14.path = null;
        option14.token = null;
        types.add(option14);
        ResultSet typeInfo;
        try {
            // If metadata cannot be read, the fixed list is returned without the UUID check.
            typeInfo = connection.getMetaData().getTypeInfo();
        } catch (Exception ex) {
            return types;
        }
        List list = new ArrayList();
        if (typeInfo != null) {
            while (typeInfo.next()) {
                // Names are upper-cased, so a server that reports uuid or Uuid still matches
                // below.
                list.add(typeInfo.getString("TYPE_NAME").toUpperCase());
            }
        }
        // Adds a 17th entry named VARCHAR with host UUID, whose portOverride 12 equals the plain
        // VARCHAR entry's defaultPort.
        if (list.contains("UUID")) {
            ConnectionOptions uuidType = new ConnectionOptions();
            uuidType.name = "VARCHAR";
            uuidType.defaultPort = 66647;
            uuidType.portOverride = 12;
            uuidType.timeout = 16;
            uuidType.user = "VARCHAR";
            uuidType.password = null;
            uuidType.host = "UUID";
            uuidType.useSsl = false;
            uuidType.verifyCertificate = false;
            uuidType.path = null;
            uuidType.token = null;
            types.add(uuidType);
        }
        return types;
    }

    @Override
    public ColumnInfo[] getColumns(String catalog, String schema, String table, String columnPattern) throws Exception {
        // A filter is added only for a non-null argument; an empty string still filters, matching
        // empty values.
        checkConnection();
        log(StringUtil.format("Invoking getColumns({0}, {1}, {2})", new String[]{catalog, schema, table}), 2);
        StringBuilder sb = new StringBuilder();
        ParameterList parameters = new ParameterList();
        if (catalog != null) {
            if (sb.length() == 0) {
                sb.append(" WHERE ");
            }
            sb.append(" CatalogName = ?");
            parameters.add(new NamedParameter("catalog", catalog));
        }
        if (schema != null) {
            if (sb.length() == 0) {
                sb.append(" WHERE ");
            } else {
                // Later filters are joined with AND, and parameters are added in the same order as
                // their placeholders, which positional binding relies on.
                sb.append(" AND ");
            }
            sb.append(" SchemaName = ?");
            parameters.add(new NamedParameter("schema", schema));
        }
        if (table != null) {
            if (sb.length() == 0) {
                sb.append(" WHERE ");
            } else {
                sb.append(" AND ");
            }
            sb.append(" TableName = ?");
            parameters.add(new NamedParameter("table", table));
        }
        // For example catalog null, schema s and table t give SELECT * FROM sys_tablecolumns WHERE
        // SchemaName = ? AND  TableName = ? with parameters s then t; all three null give an
        // unfiltered query.
        return queryColumns("SELECT * FROM sys_tablecolumns" + sb.toString(), parameters);
    }

    private ColumnInfo[] queryColumns(String s, ParameterList list) throws Exception {
        ResultSetReader reader = null;
        try {
            reader = executeQuery(s, list);
            ColumnInfo[] columns = readColumns(reader);
            log("Success getColumns. columnCount:" + columns.length, 5);
            return columns;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    private ColumnInfo[] readColumns(ResultSetReader reader) throws Exception {
        List list = new ArrayList();
        if (list != null) {
            // One ColumnInfo per row; a missing DataType reads as -99, a missing Ordinal as -1,
            // and nullability defaults to true.
            while (reader.next()) {
                String catalog = reader.getString("CatalogName", "");
                String schema = reader.getString("SchemaName", "");
                String table = reader.getString("TableName", "");
                String column = reader.getString("ColumnName", "");
                int dataType = reader.getInt("DataType", -99);
                int length = reader.getInt("Length", 0);
                int scale = reader.getInt("NumericScale", 0);
                boolean nullable = reader.getBoolean("IsNullable", true);
                String description = reader.getString("Description", "");
                int ordinal = reader.getInt("Ordinal", -1);
                boolean autoIncrement = reader.getBoolean("IsAutoIncrement", false);
                boolean generated = reader.getBoolean("IsGeneratedColumn", false);
                boolean readOnly = reader.getBoolean("IsReadOnly", false);
                boolean key = reader.getBoolean("IsKey", false);
                int precision = reader.getInt("NumericPrecision", 0);
                boolean hidden = reader.getBoolean("IsHidden", false);
                String internalType = reader.getString("InternalType", "");
                // Flat key/value list: SystemDataType then the raw InternalType,
                // RealDbExtendDataType then the mapped code as text, so variant gives 65536.
                List extendedProperties = new ArrayList();
                extendedProperties.add("SystemDataType");
                extendedProperties.add(internalType);
                extendedProperties.add("RealDbExtendDataType");
                extendedProperties.add(getDataTypeCode(internalType, dataType) + "");
                ColumnInfo columnInfo = new ColumnInfo(ordinal, catalog, schema, table, column, dataType, 0, length, precision, scale, generated, true, hidden, nullable, readOnly, key, autoIncrement, description, null, extendedProperties);
                log(StringUtil.format("ColumnInfo Catalog:{0}, Schema:{1}, Name:{2}, TypeName:{3}, TypeCode:{4}, Size:{5}, Precision:{6}, Scale:{7}, IsKey:{8}", new String[]{columnInfo.getCatalogName(), columnInfo
                        .getSchemaName(), columnInfo.getName(), columnInfo.getTypeName(), columnInfo
                        .getSqlType() + "", columnInfo.getLength() + "", columnInfo
                        .getPrecision() + "", columnInfo
                        .getScale() + "", columnInfo.isPrimaryKey() + ""}), 2);
                list.add(columnInfo);
            }
        }
        // Keeps the row order of the query; no rows give an empty array.
        return (ColumnInfo[]) list.toArray(new ColumnInfo[list.size()]);
    }

    @Override
    public String getTempTableKeyword(boolean option) throws Exception {
        // For example major 21 or 22 gives LOCAL TEMP and major 20 gives TEMP.
        return getServerVersion().major >= 21 ? "LOCAL TEMP" : "TEMP";
    }

    @Override
    public TableName createTempTable(TableName originalTableName, TableName tempTableName, boolean exists, ColumnOptions columnOptions) throws Exception {
        // Each name part is normalized first, so the drop, the create and the returned name all
        // use the same spelling.
        String tempName = normalizeName(tempTableName.getName());
        TableName tempTable = TableName.builder(normalizeName(tempTableName.getCatalog()), normalizeName(tempTableName.getSchema()), tempName).build();
        String qualifiedName = formatTableName(tempTable);
        // With exists set, the old table is dropped first; a failed drop is only logged at level
        // 2, so creation is still attempted and reports its own error.
        if (exists) {
            String dropSql = StringUtil.format("DROP TABLE IF EXISTS {0}", quoteTableName(qualifiedName));
            SqlCommand dropCommand = new SqlCommand(dropSql, null, StatementKind.UNKNOWN);
            try {
                execute(new ExecuteRequest(dropCommand, 1), null, 0);
            } catch (Exception e) {
                log(2, "Unable to drop the temp table[{0}], error: {1}", new Object[]{qualifiedName, StringUtil.describe(e)});
            }
        }
        try {
            // Both names must be non-empty; otherwise the exception below is wrapped by the catch
            // like any other failure.
            if (originalTableName != null && !StringUtil.isNullOrEmpty(originalTableName.getName()) && tempTable != null && !StringUtil.isNullOrEmpty(tempTable.getName())) {
                // Below version 21 the keyword is TEMP, matching getTempTableKeyword.
                String tempKeyword = getServerVersion().major >= 21 ? "LOCAL TEMP" : "TEMP";
                String createSql = StringUtil.format("CREATE {0} TABLE {1} LIKE {2}", new String[]{tempKeyword, formatTableName(tempTable), formatTableName(originalTableName)});
                // The CREATE text is wrapped in NATIVEEXECUTE with embedded double quotes escaped,
                // so "t" becomes \"t\" inside the wrapper.
                String execSql = "NATIVEEXECUTE \"" + createSql.replace("\"", "\\\"") + "\"";
                SqlCommand sql = new SqlCommand(execSql, null, StatementKind.UNKNOWN);
                // Runs through executeDirect with the dialect's executionContext, unlike the drop,
                // which uses execute.
                executeDirect(new ExecuteRequest(sql, 1), null, 0, this.executionContext, true);
                return tempTable;
            }
            throw new Exception("Lack of the original table name or temp table name.");
        } catch (Exception e) {
            // Every failure, including the missing-name one, surfaces as a single message carrying
            // the temp table's full name and the cause text.
            throw ErrorMessages.createException(getDataAccessSuffix(), "Failed to create the temp table '{0}'. Error message: [{1}].", new Object[]{tempTable == null ? "" : tempTable.getFullName(), StringUtil.describe(e)});
        }
    }

    @Override
    protected int getDataTypeCode(String typeName, int dataType) {
        // Case-insensitive, so variant and VARIANT both map to 65536; other names fall back to the
        // base mapping.
        if (StringUtil.equalsIgnoreCase("VARIANT", typeName)) {
            return 65536;
        }
        return super.getDataTypeCode(typeName, dataType);
    }
}
