/*
 * Serves a two-column NAME/VALUE table describing the SQL capabilities of the current connection.
 * getRows builds every row through buildInfoRows from connection.supports flags, connection
 * settings and SqlCapabilities. When the filter's condition is a single comparison of a column
 * with a placeholder, filterRows narrows the rows; any other condition returns all rows. makeRow
 * fills the first two slots of each row with name and value, matching the column order set in
 * defineColumns.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class SqlInfoTable extends Table {

    /**
     * Parallel to aggregateNamesUpper: index i names the same function in both arrays, so both
     * must keep the same length and order.
     */
    public static final String[] aggregateNames = {
            "avg", "count", "max", "min", "sum", "distinct", "countdistinct"
    };

    public static final String[] aggregateNamesUpper = {
            "AVG", "COUNT", "MAX", "MIN", "SUM", "DISTINCT", "COUNTDISTINCT"
    };

    public SqlInfoTable() throws Exception {
        super("sys_sqlinfo");
    }

    @Override
    public void defineColumns() throws Exception {
        // NAME holds up to 255 characters and VALUE up to 2000; makeRow writes slots 0 and 1, so
        // this order must not change.
        columns = new ColumnInfo[2];
        columns[0] = stringColumn(0, "NAME", 255);
        columns[1] = stringColumn(1, "VALUE", 2000);
        super.defineColumns();
    }

    @Override
    public List<JsonNode> getRows(ProviderContext context, ExecutionOptions options, Filter filter, ParameterList parameters) throws Exception {
        // The context must be a ContextWrapper; any other ProviderContext fails this cast.
        Database connection = ((ContextWrapper) context).getConnection();

        connection.getContext();

        List rows = buildInfoRows(connection);

        JoinCondition condition = filter.getCondition();
        // Only "column operator placeholder" is filtered, e.g. NAME = ? bound to "group_by" keeps
        // just the GROUP_BY row because "=" ignores case.
        if (condition instanceof Comparison) {
            Comparison simpleCondition = (Comparison) condition;
            if (simpleCondition.getLeftOperand() instanceof ColumnRef) {
                if (simpleCondition.getComparisonOperator() != null && simpleCondition.getRightOperand() instanceof PlaceholderExpression) {
                    return filterRows(((ColumnRef) simpleCondition.getLeftOperand()).getName(), simpleCondition.getComparisonOperator().text,
                            valueOf(simpleCondition.getRightOperand(), parameters), rows);
                }
            }
        }

        return rows;
    }

    /**
     * Builds every row in a fixed order; most values come from supports flags or connection
     * settings with a fallback default.
     */
    private List<JsonNode> buildInfoRows(Database connection) throws Exception {
        List rows = new ArrayList();
        HashMap mapping = buildColumnMap(columns);

        // Full "aggs" support yields the whole list; otherwise only the supported names are
        // listed, e.g. support for "count" and "sum" alone gives "COUNT, SUM".
        if (connection.supports("aggs")) {
            rows.add(makeRow(mapping, "AGGREGATE_FUNCTIONS", "AVG, COUNT, MAX, MIN, SUM, DISTINCT, COUNTDISTINCT"));
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < aggregateNames.length; i++) {
                if (connection.supports(aggregateNames[i])) {
                    if (sb.length() > 0)
                        sb.append(", ");
                    sb.append(aggregateNamesUpper[i]);
                }
            }

            rows.add(makeRow(mapping, "AGGREGATE_FUNCTIONS", sb.toString()));
        }

        rows.add(makeRow(mapping, "COUNT", connection.supports("count") ? "YES" : "NO"));
        rows.add(makeRow(mapping, "CREATE_TABLE", connection.supports("create") ? "CREATE_TABLE" : "NO"));
        rows.add(makeRow(mapping, "IDENTIFIER_QUOTE_OPEN_CHAR", connection.getString(ConnectionProperty.IdentifierOpenQuote, "[")));
        rows.add(makeRow(mapping, "IDENTIFIER_QUOTE_CLOSE_CHAR", connection.getString(ConnectionProperty.IdentifierCloseQuote, "]")));

        StringBuilder sb = new StringBuilder();
        if (getSupportedOperators() != null) {
            for (String op : getSupportedOperators()) {
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(op);
            }
        }

        rows.add(makeRow(mapping, "SUPPORTED_OPERATORS", sb.toString()));

        // GROUP_BY is "NO" unless groupby is supported, then NO_RELATION or EQUALS_SELECT, with ",
        // SQL_GB_COLLATE" appended when collation is supported, e.g. "EQUALS_SELECT,
        // SQL_GB_COLLATE".
        String groupByValue = "NO";
        if (connection.supports("groupby")) {
            String groupByValue2 = "";

            if (connection.supports("groupbynorelation")) {
                groupByValue = "NO_RELATION";
            } else {
                groupByValue = "EQUALS_SELECT";
            }

            if (connection.supports("groupbycollate")) {
                groupByValue = groupByValue + ", SQL_GB_COLLATE";
            }
        }

        rows.add(makeRow(mapping, "GROUP_BY", groupByValue));

        // "joins" is tested first, so when both flags are set the shorter list is reported.
        String ojValue = "";
        if (connection.supports("joins")) {
            ojValue = "LEFT, RIGHT, FULL, INNER";
        } else if (connection.supports("joinsfull")) {
            ojValue = "NESTED, LEFT, RIGHT, INNER, NOT_ORDERED, ALL_COMPARISON_OPS";
        }

        rows.add(makeRow(mapping, "OJ_CAPABILITIES", (connection.supports("joins") || connection.supports("joinsfull")) ? ojValue : "NO"));
        rows.add(makeRow(mapping, "OUTER_JOINS", (connection.supports("joins") || connection.supports("joinsfull")) ? "YES" : "NO"));

        // Full subquery support takes precedence; no support leaves the string empty, which
        // becomes "NO" below.
        String sqValue = "";
        if (connection.supports("subqueriesfull")) {
            sqValue = "COMPARISON, EXISTS, IN, CORRELATED_SUBQUERIES, QUANTIFIED";
        } else if (connection.supports("subqueries")) {
            sqValue = "COMPARISON, EXISTS, IN";
        }

        rows.add(makeRow(mapping, "SUBQUERIES", StringUtil.isNullOrEmpty(sqValue) ? "NO" : sqValue));

        rows.add(makeRow(mapping, "STRING_FUNCTIONS",
                normalizeStringFunctions(connection.getSetting(ConnectionProperty.StringFunctions))));
        rows.add(makeRow(mapping, "NUMERIC_FUNCTIONS",
                normalizeNumericFunctions(connection.getSetting(ConnectionProperty.NumericFunctions))));
        rows.add(makeRow(mapping, "TIMEDATE_FUNCTIONS",
                normalizeTimeDateFunctions(connection.getSetting(ConnectionProperty.TimeDateFunctions))));

        // These settings default to null, so their VALUE cells may be null, and filterRows drops
        // them.
        rows.add(makeRow(mapping, "REPLICATION_SKIP_TABLES",
                connection.getString(ConnectionProperty.ReplicationSkipTables, null)));
        rows.add(makeRow(mapping, "REPLICATION_TIMECHECK_COLUMNS",
                connection.getString(ConnectionProperty.ReplicationTimeCheckColumns, null)));
        rows.add(makeRow(mapping, "IDENTIFIER_PATTERN",
                connection.getString(ConnectionProperty.IdentifierPattern, null)));
        rows.add(makeRow(mapping, "SUPPORT_TRANSACTION",
                connection.getBoolean(ConnectionProperty.SupportTransaction, false) ? "YES" : "NO"));

        // The DIALECT row is added only for a non-null setting that is not a ColumnType, so the
        // row count varies with the connection.
        Object dialectVal = connection.getSetting(ConnectionProperty.Dialect);
        if ((dialectVal != null) && !(dialectVal instanceof ColumnType)) {
            rows.add(makeRow(mapping, "DIALECT", (String) dialectVal));
        }

        rows.add(makeRow(mapping, "KEY_PROPERTIES",
                connection.getString(ConnectionProperty.KeyProperties, null)));
        rows.add(makeRow(mapping, "SUPPORTS_MULTIPLE_SCHEMAS",
                connection.getBoolean(ConnectionProperty.SupportsMultipleSchemas, false) ? "YES" : "NO"));
        rows.add(makeRow(mapping, "SUPPORTS_MULTIPLE_CATALOGS",
                connection.getBoolean(ConnectionProperty.SupportsMultipleCatalogs, false) ? "YES" : "NO"));

        // The key is upper-cased to "DATASYNCVERSION" to match the other row names.
        rows.add(makeRow(mapping, "DataSyncVersion".toUpperCase(),
                SqlCapabilities.getInfo("DataSyncVersion")));
        rows.add(makeRow(mapping, "DataSyncCategory".toUpperCase(),
                SqlCapabilities.getInfo("DataSyncCategory")));

        rows.add(makeRow(mapping, "SUPPORTSENHANCEDSQL",
                isEnhancedSql(connection) ? "true" : "false"));

        rows.add(makeRow(mapping, "SUPPORTS_BATCH_OPERATIONS",
                (connection.supports("bulkinsert") || connection.supports("bulkupdate") || connection.supports("bulkdelete")) ? "YES" : "NO"));

        rows.add(makeRow(mapping, "SQL_CAP", getSqlCapabilities()));
        rows.add(makeRow(mapping, "APP_CFG", SqlCapabilities.getInfo("AppCfg")));
        rows.add(makeRow(mapping, "PREFERRED_CACHE_OPTIONS", connection.getSetting(ConnectionProperty.PreferredCacheOptions)));
        rows.add(makeRow(mapping, "ENABLE_EF_ADVANCED_QUERY",
                connection.getBoolean(ConnectionProperty.EnableEFAdvancedQuery, false) ? "YES" : "NO"));
        rows.add(makeRow(mapping, "PSEUDO_COLUMNS", connection.getString(ConnectionProperty.PseudoColumns, null)));

        rows.add(makeRow(mapping, "MERGE_ALWAYS", connection.getBoolean(ConnectionProperty.MergeAlways, false) ? "true" : "false"));

        rows.add(makeRow(mapping, "REPLICATION_MIN_DATE_QUERY",
                connection.getString(ConnectionProperty.ReplicationMinDateQuery, null)));
        rows.add(makeRow(mapping, "REPLICATION_MIN_FUNCTION",
                connection.getString(ConnectionProperty.ReplicationMinFunction, null)));
        rows.add(makeRow(mapping, "REPLICATION_START_DATE",
                connection.getString(ConnectionProperty.ReplicationStartDate, null)));
        rows.add(makeRow(mapping, "REPLICATION_MAX_DATE_QUERY",
                connection.getString(ConnectionProperty.ReplicationMaxDateQuery, null)));
        rows.add(makeRow(mapping, "REPLICATION_MAX_FUNCTION",
                connection.getString(ConnectionProperty.ReplicationMaxFunction, null)));
        rows.add(makeRow(mapping, "IGNORE_INTERVALS_ON_INITIAL_REPLICATE",
                connection.getString(ConnectionProperty.IgnoreIntervalsOnInitialReplicate, null)));
        rows.add(makeRow(mapping, "CHECKCACHE_USE_PARENTID",
                connection.getBoolean(ConnectionProperty.CheckCacheUseParentId, false) ? "true" : "false"));
        String[] cspValue = connection
                .getStringArray(ConnectionProperty.CreateSchemaProcedures, (String[]) null);
        // Array entries are joined with a bare comma; an unset property gives an empty string.
        rows.add(makeRow(mapping, "CREATE_SCHEMA_PROCEDURES", cspValue != null ? String.join(",", cspValue) : ""));
        rows.add(makeRow(mapping, "ALLOW_MULTIPLE_SCHEMAS",
                connection.getBoolean(ConnectionProperty.AllowMultipleSchemas, false) ? "YES" : "NO"));

        rows.add(makeRow(mapping, "RealDB".toUpperCase(),
                SqlCapabilities.getInfo("RealDB")));

        // Unlike the other boolean rows, this one defaults to true when the property is unset.
        rows.add(makeRow(mapping, "CACHE_METADATA_TABLES",
                connection.getBoolean(ConnectionProperty.CacheMetadataTables, true) ? "true" : "false"));

        rows.add(makeRow(mapping, "SCHEMA_PROPERTY",
                connection.getString(ConnectionProperty.SchemaProperty, "schema")));

        return rows;
    }

    /**
     * Skips rows whose column value is null; LIKE uses a wildcard match and "=" a case-insensitive
     * comparison, and any other operator keeps no rows.
     */
    private static List<JsonNode> filterRows(String colName, String operator, String value,
                                             List<JsonNode> rows) throws AttributeException {
        List filteredRows = new ArrayList();
        for (JsonNode row : rows) {
            String s = row.getValue(colName);
            if (s == null)
                continue;
            boolean added = false;
            if (operator.equalsIgnoreCase("LIKE")) {
                added = Wildcard.matches(s, StringUtil.toWildcardPattern(value));
            } else if (operator.equals("=")) {
                added = s.equalsIgnoreCase(value);
            }

            if (added) {
                filteredRows.add(row);
            }
        }
        return filteredRows;
    }

    /**
     * The vector is sized to the column map and padded with nulls; only slots 0 and 1 are set, so
     * the map must hold at least two columns.
     */
    private JsonNode makeRow(HashMap mapping, String key, String value) {
        Vector vec = new Vector(mapping.size());
        vec.setSize(mapping.size());
        vec.set(0, key);
        vec.set(1, value);
        Item item = new Item("", new RowValues(false, mapping, vec, null));
        RowWrapper row = new RowWrapper(item, true);
        return row;
    }


    private static String[] getSupportedOperators() {
        return SqlCapabilities.getSupportedOperators();
    }

    /**
     * Trims each comma-separated name, upper-cases it and rejoins with bare commas, e.g. " left ,
     * Concat" gives "LEFT,CONCAT"; null or empty input gives the default list.
     */
    private static String normalizeStringFunctions(String fnStr) {
        if (!StringUtil.isNullOrEmpty(fnStr)) {
            StringBuilder sb = new StringBuilder();
            String[] fns = StringUtil.split(fnStr, ",");
            for (String fn : fns) {
                fn = fn.trim();
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(fn.toUpperCase());
            }
            return sb.toString();
        } else {
            return "ASCII,CHAR,CONCAT,LEFT,LTRIM,REPLACE,RIGHT,RTRIM,SOUNDEX,SPACE,SUBSTRING";
        }
    }

    /**
     * Same normalization as the string functions, with its own default list.
     */
    private static String normalizeNumericFunctions(String fnStr)
    {
        if (!StringUtil.isNullOrEmpty(fnStr))
        {
            StringBuilder sb = new StringBuilder();
            String[] fns = StringUtil.split(fnStr, ",");
            for (String fn : fns)
            {
                fn = fn.trim();
                if (sb.length() > 0) sb.append(",");
                sb.append(fn.toUpperCase());
            }
            return sb.toString();
        } else {
            return "ABS,ACOS,ASIN,ATAN,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN";
        }
    }

    /**
     * Same normalization again, defaulting to the four date and time functions.
     */
    private static String normalizeTimeDateFunctions(String fnStr)
    {
        if (!StringUtil.isNullOrEmpty(fnStr))
        {
            StringBuilder sb = new StringBuilder();
            String[] fns = StringUtil.split(fnStr, ",");
            for (String fn : fns)
            {
                fn = fn.trim();
                if (sb.length() > 0) sb.append(",");
                sb.append(fn.toUpperCase());
            }
            return sb.toString();
        } else {
            return "CURRENT_DATE,CURRENT_TIMESTAMP,MONTH,YEAR";
        }
    }

    /**
     * Follows the context's parent chain to the end and reports true if any context on it,
     * including the first, is a NativeStatement.
     */
    private static boolean isEnhancedSql(Database connection) {
        boolean isEnhanced = false;
        ProviderContext ctx = connection.getContext();
        while (ctx != null) {
            if (ctx instanceof NativeStatement) {
                isEnhanced = true;
            }
            try {
                ctx = ctx.getParent();
            } catch (Exception e) { }
        }

        return isEnhanced;
    }

    private static String getSqlCapabilities() {
        return SqlCapabilities.getSqlCapabilities();
    }
}
