/*
 * Adapts BaseSqlDialect to SingleStore: it turns on upsert support in the destination settings,
 * marks key columns using SHOW KEYS, loads the SingleStore JDBC driver by class name, supplies a
 * fixed type table, and builds INSERT ... SELECT ... ON DUPLICATE KEY UPDATE statements.
 * buildUpsertQuery only returns that statement for the names it receives, while mergeTables
 * qualifies and quotes the table names itself and then executes it. CREATE TABLE statements are
 * rendered by SqlRenderer after the listener sees them, and every other statement uses the base
 * rendering.
 */
package GalsaVex;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class SingleStoreDialect extends BaseSqlDialect {
	public SingleStoreDialect(Database dbSession) {
		super(dbSession);
	}

	@Override
	public DestinationSettings getSettings() {
		DestinationSettings settings = super.getSettings();
		// The base settings object is changed in place and returned, with only supportsUpsert
		// forced on.
		settings.supportsUpsert = true;
		return settings;
	}

	@Override
	public void reset() throws Exception {
		// Nothing is added to the base reset.
		super.reset();
	}

	@Override
	public ColumnInfo[] getColumns(String catalog, String schema, String tableName, String columnPattern) throws Exception {
		// Base metadata is fetched first, and each row of SHOW KEYS then upgrades the matching
		// entry in that same array.
		ColumnInfo[] columns = super.getColumns(catalog, schema, tableName, columnPattern);
		TableName table = TableName.builder(catalog, schema, tableName).build();
		// The table name is built from the same catalog, schema and table arguments and quoted as
		// a full name.
		ResultSetReader reader = executeQuery("SHOW KEYS FROM " + quoteTableName(table.getFullName()), null);
		try {
		// SHOW KEYS 返回的每一列都在列信息里标记为键列
		while (reader.next()) {
			String columnName = reader.getString("COLUMN_NAME");
			for (int i = 0; i < columns.length; i++) {
				ColumnInfo column = columns[i];
				// Names compare case-insensitively, and a column found in several keys is simply
				// rebuilt again with the same result.
				if (StringUtil.equalsIgnoreCase(columnName, column.getName())) {
					// The column is rebuilt with every field copied and only the key flag forced
					// to true. The argument order has to follow the constructor's parameter list, or fields
					// get swapped silently.
					columns[i] = new ColumnInfo(column.getOrdinal(), column.getCatalogName(), column.getSchemaName(), column.getTableName(), column.getTypeName(), column.getName(), column.getLabel(), column.getSqlType(), column.flags, column.getLength(), column.getPrecision(), column.getScale(), column.isAutoIncrement(), column.isCaseSensitive(), column.isCurrency(), column.isNullable(), column.isReadOnly(), true, column.isGenerated(), column.getRemarks(), column.getDefaultValue(), column.getExtensions());
				}
			}
		}
		} finally {
			// Closing in finally releases the result set even if reading a row or rebuilding a
			// column throws.
			reader.close();
		}
		// Columns named by no key row keep the key flag that the base call gave them.
		return columns;
	}

	@Override
	public String getDialectName() {
		return "SingleStore";
	}

	@Override
	protected DriverInstance createDriver(String url, String user, HashMap<String, String> props) throws Exception {
		// The url, user and props arguments are not used; only the driver class name decides the
		// instance.
		return DriverInstance.create("cdata.jdbc.singlestore.SingleStoreDriver");
	}

	@Override
	public String toSql(SqlStatement statement) throws Exception {
		if (statement instanceof CreateTableStatement) {
			// 建表语句先交给拦截器处理，再由 SqlFormatter 渲染
			SqlCommand command = new SqlCommand(statement);
			if (listener != null) {
				listener.onCommand(command);
			}
			SqlRenderer formatter = SqlRenderer.create(new FormatterSettings(dialectSettings));
			formatter.setOptions(dialectSettings);
			// The listener receives the command wrapper, while the SQL returned is formatted from
			// statement itself, with the dialect settings applied both at creation and through
			// setOptions.
			return formatter.format(statement);
		}
		return super.toSql(statement);
	}

	@Override
	protected String getCatalogSql(HashMap<String, String> params) throws Exception {
		// Catalog SQL is unsupported for this dialect, so any caller reaching this gets an
		// AttributeException.
		throw new AttributeException("SingleStore", "The SingleStore could not invoked this method.");
	}

	@Override
	protected Vector getTypeInfo() {
		// Each ConnectionOptions entry is filled field by field and appended in turn, so the
		// Vector keeps the order listed here; nothing else fills or filters it.
		Vector types = new Vector();
		ConnectionOptions options1 = new ConnectionOptions();
		options1.name = "VARCHAR";
		options1.defaultPort = 12;
		options1.timeout = 255;
		options1.user = "VARCHAR({0})";
		options1.password = "length";
		options1.host = "VARCHAR";
		options1.useSsl = false;
		options1.verifyCertificate = true;
		options1.path = null;
		options1.token = null;
		types.add(options1);
		ConnectionOptions options2 = new ConnectionOptions();
		options2.name = "LONGTEXT";
		options2.defaultPort = 12;
		options2.timeout = Integer.MAX_VALUE;
		options2.user = "LONGTEXT";
		options2.password = null;
		options2.host = "VARCHAR";
		options2.useSsl = true;
		options2.verifyCertificate = true;
		options2.path = null;
		options2.token = null;
		types.add(options2);
		ConnectionOptions options3 = new ConnectionOptions();
		options3.name = "CHAR";
		options3.defaultPort = 1;
		options3.timeout = 255;
		options3.user = "CHAR({0})";
		options3.password = "length";
		options3.host = "CHAR";
		options3.useSsl = false;
		options3.verifyCertificate = true;
		options3.path = null;
		options3.token = null;
		types.add(options3);
		ConnectionOptions options4 = new ConnectionOptions();
		// LONGTEXT appears twice, once with host VARCHAR and here with host CHAR, and this second
		// entry also sets portOverride 12.
		options4.name = "LONGTEXT";
		options4.portOverride = 12;
		options4.defaultPort = 1;
		options4.timeout = Integer.MAX_VALUE;
		options4.user = "LONGTEXT";
		options4.password = null;
		options4.host = "CHAR";
		options4.useSsl = true;
		options4.verifyCertificate = true;
		options4.path = null;
		options4.token = null;
		types.add(options4);
		ConnectionOptions options5 = new ConnectionOptions();
		options5.name = "BIT";
		options5.defaultPort = 16;
		options5.timeout = 5;
		options5.user = "BIT";
		options5.password = null;
		options5.host = "BIT";
		options5.useSsl = true;
		options5.verifyCertificate = true;
		options5.path = null;
		options5.token = null;
		types.add(options5);
		ConnectionOptions options6 = new ConnectionOptions();
		// LONGBLOB is likewise listed twice, with host BINARY here and VARBINARY in the next
		// entry.
		options6.name = "LONGBLOB";
		options6.defaultPort = -2;
		options6.timeout = Integer.MAX_VALUE;
		options6.user = "LONGBLOB";
		options6.password = null;
		options6.host = "BINARY";
		options6.useSsl = true;
		options6.verifyCertificate = true;
		options6.path = null;
		options6.token = null;
		types.add(options6);
		ConnectionOptions options7 = new ConnectionOptions();
		options7.name = "LONGBLOB";
		options7.defaultPort = -3;
		options7.timeout = Integer.MAX_VALUE;
		options7.user = "LONGBLOB";
		options7.password = null;
		options7.host = "VARBINARY";
		options7.useSsl = true;
		options7.verifyCertificate = true;
		options7.path = null;
		options7.token = null;
		types.add(options7);
		ConnectionOptions options8 = new ConnectionOptions();
		options8.name = "BIGINT";
		options8.defaultPort = -5;
		options8.timeout = 19;
		options8.user = "BIGINT";
		options8.password = null;
		options8.host = "BIGINT";
		options8.useSsl = true;
		options8.verifyCertificate = true;
		options8.path = null;
		options8.token = null;
		types.add(options8);
		ConnectionOptions options9 = new ConnectionOptions();
		options9.name = "INT";
		options9.defaultPort = 4;
		options9.timeout = 10;
		options9.user = "INT";
		options9.password = null;
		options9.host = "INTEGER";
		options9.useSsl = true;
		options9.verifyCertificate = true;
		options9.path = null;
		options9.token = null;
		types.add(options9);
		ConnectionOptions options10 = new ConnectionOptions();
		options10.name = "SMALLINT";
		options10.defaultPort = 5;
		options10.timeout = 5;
		options10.user = "SMALLINT";
		options10.password = null;
		options10.host = "SMALLINT";
		options10.useSsl = true;
		options10.verifyCertificate = true;
		options10.path = null;
		options10.token = null;
		types.add(options10);
		ConnectionOptions options11 = new ConnectionOptions();
		options11.name = "FLOAT";
		options11.defaultPort = 6;
		options11.timeout = 24;
		options11.user = "FLOAT";
		options11.password = null;
		options11.host = "FLOAT";
		options11.useSsl = true;
		options11.verifyCertificate = true;
		options11.path = null;
		options11.token = null;
		types.add(options11);
		ConnectionOptions options12 = new ConnectionOptions();
		options12.name = "DOUBLE";
		options12.defaultPort = 8;
		options12.timeout = 53;
		options12.user = "DOUBLE";
		options12.password = null;
		options12.host = "DOUBLE";
		options12.useSsl = true;
		options12.verifyCertificate = true;
		options12.path = null;
		options12.token = null;
		types.add(options12);
		ConnectionOptions options13 = new ConnectionOptions();
		options13.name = "DECIMAL";
		options13.defaultPort = 3;
		options13.timeout = 65;
		// Only DECIMAL takes two placeholders, {0} and {1}, matched by the password string naming
		// precision and scale, and only it sets path and token, to 30 and 0.
		options13.user = "DECIMAL({0}, {1})";
		options13.password = "precision, scale";
		options13.host = "DECIMAL";
		options13.useSsl = true;
		options13.verifyCertificate = false;
		options13.path = "30";
		options13.token = "0";
		types.add(options13);
		ConnectionOptions options15 = new ConnectionOptions();
		options15.name = "DATE";
		options15.defaultPort = 91;
		options15.timeout = 3;
		options15.user = "DATE";
		options15.password = null;
		options15.host = "DATE";
		options15.useSsl = true;
		options15.verifyCertificate = true;
		options15.path = null;
		options15.token = null;
		types.add(options15);
		ConnectionOptions options16 = new ConnectionOptions();
		options16.name = "TIME";
		options16.defaultPort = 92;
		options16.timeout = 5;
		options16.user = "TIME";
		options16.password = null;
		options16.host = "TIME";
		options16.useSsl = true;
		options16.verifyCertificate = true;
		options16.path = null;
		options16.token = null;
		types.add(options16);
		ConnectionOptions options17 = new ConnectionOptions();
		options17.name = "DATETIME";
		options17.defaultPort = 93;
		options17.timeout = 6;
		options17.user = "DATETIME({0})";
		options17.password = "precision";
		options17.host = "TIMESTAMP";
		options17.useSsl = true;
		options17.verifyCertificate = true;
		options17.path = null;
		options17.token = null;
		// The DATETIME entry is the only one to set hosts, adding an array holding DATETIME
		// alongside host TIMESTAMP.
		options17.hosts = new String[]{"DATETIME"};
		types.add(options17);
		ConnectionOptions options19 = new ConnectionOptions();
		// The unsigned entries and the last two each set portOverride next to defaultPort; among
		// the earlier entries only the second LONGTEXT does.
		options19.name = "UNSIGNED TINYINT";
		options19.defaultPort = 994;
		options19.portOverride = -6;
		options19.timeout = 3;
		options19.user = "UNSIGNED TINYINT";
		options19.password = null;
		options19.host = "UNSIGNED TINYINT";
		options19.useSsl = true;
		options19.verifyCertificate = true;
		options19.path = null;
		options19.token = null;
		types.add(options19);
		ConnectionOptions options20 = new ConnectionOptions();
		options20.name = "UNSIGNED SMALLINT";
		options20.defaultPort = 1005;
		options20.portOverride = 5;
		options20.timeout = 5;
		options20.user = "UNSIGNED SMALLINT";
		options20.password = null;
		options20.host = "UNSIGNED SMALLINT";
		options20.useSsl = true;
		options20.verifyCertificate = true;
		options20.path = null;
		options20.token = null;
		types.add(options20);
		ConnectionOptions options21 = new ConnectionOptions();
		options21.name = "UNSIGNED INT";
		options21.defaultPort = 1004;
		options21.portOverride = 4;
		options21.timeout = 10;
		options21.user = "UNSIGNED INT";
		options21.password = null;
		options21.host = "UNSIGNED INTEGER";
		options21.useSsl = true;
		options21.verifyCertificate = true;
		options21.path = null;
		options21.token = null;
		types.add(options21);
		ConnectionOptions options22 = new ConnectionOptions();
		options22.name = "UNSIGNED BIGINT";
		options22.defaultPort = 995;
		options22.portOverride = -5;
		options22.timeout = 19;
		options22.user = "UNSIGNED BIGINT";
		options22.password = null;
		options22.host = "UNSIGNED BIGINT";
		options22.useSsl = true;
		options22.verifyCertificate = true;
		options22.path = null;
		options22.token = null;
		types.add(options22);
		ConnectionOptions options23 = new ConnectionOptions();
		// Here name already fixes length 36, while user keeps the {0} placeholder, password is
		// null and host is UUID.
		options23.name = "VARCHAR(36)";
		options23.defaultPort = 66647;
		options23.portOverride = 12;
		options23.timeout = 36;
		options23.user = "VARCHAR({0})";
		options23.password = null;
		options23.host = "UUID";
		options23.useSsl = false;
		options23.verifyCertificate = false;
		options23.path = null;
		options23.token = null;
		types.add(options23);
		ConnectionOptions options24 = new ConnectionOptions();
		// TIMESTAMP maps to host TIMESTAMP_TZ and takes precision like DATETIME.
		options24.name = "TIMESTAMP";
		options24.defaultPort = 132184;
		options24.portOverride = 93;
		options24.timeout = 6;
		options24.user = "TIMESTAMP({0})";
		options24.password = "precision";
		options24.host = "TIMESTAMP_TZ";
		options24.useSsl = true;
		options24.verifyCertificate = true;
		options24.path = null;
		options24.token = null;
		types.add(options24);
		return types;
	}

	@Override
	protected String buildUpsertQuery(String targetTable, String stagingTable, List<String> columns, int[] keyColumnIndexes) throws Exception {
		StringBuilder columnNames = new StringBuilder();
		StringBuilder updatePairs = new StringBuilder();
		// Both builders grow together, and a comma goes before every column but the first, because
		// updatePairs is only empty before the first pass.
		for (int i = 0; i < columns.size(); i++) {
			String columnName = columns.get(i);
			if (updatePairs.length() > 0) {
				columnNames.append(",");
				updatePairs.append(",");
			}
			columnNames.append(quoteColumnName(columnName));
			// For columns id and name this yields q(id),q(name) and
			// q(id)=VALUES(q(id)),q(name)=VALUES(q(name)), where q is quoteColumnName.
			updatePairs.append(quoteColumnName(columnName)).append("=").append("VALUES(").append(quoteColumnName(columnName)).append(")");
		}

		// targetTable and stagingTable are placed as given with no quoting here, and every listed
		// column, key columns included, is reassigned from the incoming row when a duplicate key
		// is hit.
		String upsertSql = "INSERT INTO " + targetTable + "(" + columnNames + ") SELECT " + columnNames.toString() + " FROM " + stagingTable + " AS B ON DUPLICATE KEY UPDATE " + updatePairs.toString();
		return upsertSql;
	}

	@Override
	public void mergeTables(TableName stagingTable, TableName targetTable, ColumnInfo[] columns, ColumnInfo[] keyColumns, ColumnOptions flags) throws Exception {
		// Both names are qualified with defaultSchema and quoted before use, unlike in
		// buildUpsertQuery.
		String staging = quoteTableName(qualifyTableName(stagingTable, defaultSchema));
		String target = quoteTableName(qualifyTableName(targetTable, defaultSchema));
		StringBuilder columnNames = new StringBuilder();
		StringBuilder updatePairs = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			String columnName = columns[i].getName();
			if (updatePairs.length() > 0) {
				columnNames.append(",");
				updatePairs.append(",");
			}
			columnNames.append(quoteColumnName(columnName));
			updatePairs.append(quoteColumnName(columnName)).append("=").append("VALUES(").append(quoteColumnName(columnName)).append(")");
		}

		// Builds the same INSERT ... SELECT ... ON DUPLICATE KEY UPDATE text as buildUpsertQuery,
		// here from the ColumnInfo names.
		String upsertSql = "INSERT INTO " + target + "(" + columnNames + ") SELECT " + columnNames.toString() + " FROM " + staging + " AS B ON DUPLICATE KEY UPDATE " + updatePairs.toString();
		ExecuteRequest request = new ExecuteRequest(new SqlCommand(upsertSql, null, StatementKind.UNKNOWN), 1);
		// The statement is wrapped as a SqlCommand of kind UNKNOWN and run through the inherited
		// execute.
		execute(request, null, 0);
	}

	public static boolean isSingleStoreDriver(String driver) {
		// Null or empty driver names return false before any comparison with the SingleStore
		// driver class name that createDriver uses.
		return !StringUtil.isNullOrEmpty(driver) && StringUtil.areEqual(driver, "cdata.jdbc.singlestore.SingleStoreDriver");
	}
}
