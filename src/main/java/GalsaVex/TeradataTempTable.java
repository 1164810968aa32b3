package GalsaVex;

import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

/**
 * Teradata dialect that works through global temporary tables; every settings object it hands out
 * is flagged temporary.
 */
public class TeradataTempTable extends BaseSqlDialect {
	/**
	 * Constructor
	 * 
	 * @param helper Database
	 */
	public TeradataTempTable(Database helper) {
		super(helper);
	}

	/**
	 * Returns the connection settings, marked as temporary.
	 * 
	 * @return ConnectionSettings The connection settings.
	 */
	@Override
	public DestinationSettings getSettings() {
		DestinationSettings settings = super.getSettings();
		// Marks the settings as temporary.
		settings.temporary = true;
		return settings;
	}

	@Override
	protected MetadataScanner createScanner() {
		return new MetadataScanner(this, false, true);
	}

	/**
	 * Creates a temp table with the columns of the source table.
	 * 
	 * @param sourceTableName The source table's {@link TableName}.
	 * @param tempTableName The {@link TableName} of destination temp table.
	 * @param forceDrop Whether to drop the temp table before creating it.
	 * @param options The column options.
	 * @return TableName The {@link TableName} of the newly created destination temp table.
	 */
	@Override
	public TableName createTempTable(TableName sourceTableName,TableName tempTableName,boolean forceDrop,ColumnOptions options) throws Exception{
		// Checking and re-formatting table's name. 
		String tName = normalizeName(tempTableName.getName());
		// The rebuilt name carries all three parts normalized, so the DROP, the CREATE and the
		// returned value all use the same spelling.
		tempTableName = TableName.builder(normalizeName(tempTableName.getCatalog()),normalizeName(tempTableName.getSchema()), tName).build();
		// If force drop is enabled, drop the temp table first.
		if (forceDrop) {
			String fullName = tempTableName.getFullName();
			// The ALL keyword is part of the drop text, so the drop reaches beyond this session's
			// own rows of the temporary table.
			String sql = StringUtil.format("DROP TABLE {0} ALL",fullName); 
			SqlCommand command = new SqlCommand(sql,null,StatementKind.UNKNOWN);
			// A failed drop is only logged at level 2, so a missing temp table never stops the
			// create that follows.
			try{
				// Executing drop temp table SQL command.
				execute(new ExecuteRequest(command,1),null,0);
			}
			catch(Exception e){
				// Only capture the log information here, no need to break the creating temp table logic here.
				log(2,"Unable to drop the temp table[{0}], error: {1}",new Object[]{fullName, StringUtil.describe(e)});
			}
		}
		try {
			// Fetching column information on the source table.
			if (sourceTableName == null || StringUtil.isBlank(sourceTableName.getName()) || tempTableName == null || StringUtil.isBlank(tempTableName.getName())) {
				throw new Exception("Lack of the original table name or temp table name.");
			}
			// The temp table copies the source's columns as they are now; an empty result is
			// treated as failure, not as a table with no columns.
			ColumnInfo[] ci  = getColumns(sourceTableName.getCatalog(),sourceTableName.getSchema(),sourceTableName.getName(),(String) null);
			// Creating temp table.
			if (ci != null && ci.length >= 1) {
				// The table is created as GLOBAL TEMPORARY with the "PRESERVE" option, so rows
				// should outlive a commit within the session.
				TableDdlBuilder.createTable(this, tempTableName, ci, "GLOBAL TEMPORARY", "PRESERVE", options);
			} else {
				throw new Exception("Lack of the column information.");
			}
			return tempTableName;
		} catch (Exception e) {
			// Every failure, including the two checks above, is rethrown with the temp table's
			// full name and the inner message.
			throw ErrorMessages.createException(getDataAccessSuffix(), "Failed to create the temp table '{0}'. Error message: [{1}].",
					new Object[]{tempTableName == null ? "" : tempTableName.getFullName(),
					StringUtil.describe(e)});			
		}
	}

	/**
	 * Execute MERGE statement to merge temporary table to real table.
	 * 
	 * @param sourceTableName The source table name which values will be
	 *                        merged from.
	 * @param destinationTableName The table name which values will be
	 *                             merged to.
	 * @param options The column options.
	 * @throws Exception if there is fatal error in merge processing.
	 */
	@Override
	public void mergeIntoTable(TableName sourceTableName, TableName destinationTableName, ColumnOptions options) throws Exception { 
		// checking if source table name or temp table name is valid.
		if(sourceTableName == null || StringUtil.isBlank(sourceTableName.getName()) || destinationTableName == null || StringUtil.isBlank(destinationTableName.getName())){
			// Both names are blank or null here, so "UNKNOWN" stands in for each in the message.
			throw ErrorMessages.createException(getDataAccessSuffix(), "Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
					new Object[]{"UNKNOWN",
					"UNKNOWN",
					"Both the source table name and the temp table name are required."});	
		}
		// fetching the column information of the temporary table with name.
		ColumnInfo[] sourceColumnInfo = null;
		Exception columnInfoException = null;
		String tName = normalizeName(destinationTableName.getName());
		// Only the destination is normalized; the source name is used as given, both for the
		// column lookup and inside the MERGE.
		TableName finalTargetTableName = TableName.builder(normalizeName(destinationTableName.getCatalog()), normalizeName(destinationTableName.getSchema()), tName).build();
		try 
		{
			sourceColumnInfo = getColumns(sourceTableName.getCatalog(),sourceTableName.getSchema(),sourceTableName.getName(),(String) null);
		} 
		catch (Exception columnInfoError)
		{ 
			columnInfoException = columnInfoError;
		}
		finally 
		{
			// The throw sits in finally, so a lookup error and an empty column list end the same
			// way, and the cause is kept in the message.
			if(sourceColumnInfo == null || sourceColumnInfo.length == 0){
				throw ErrorMessages.createException(getDataAccessSuffix(), "Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
						new Object[]{sourceTableName.getFullName(),
						formatTableName(finalTargetTableName) ,
						columnInfoException != null ? StringUtil.describe(columnInfoException) : "Failed to retrieve the source table schema"});
			}
		}
		// Executing the merge SQL script.
		try { 
			// This object is passed as the connection, so quoting and table formatting come from
			// this dialect.
			executeMerge(this, sourceTableName, sourceColumnInfo, finalTargetTableName, options);
		} catch (Exception e) {
			throw ErrorMessages.createException(getDataAccessSuffix(), "Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
					new Object[]{sourceTableName.getFullName(),
					formatTableName(finalTargetTableName) ,
					StringUtil.describe(e)});	
		}
	}

	/**
	 * Convert {@link SqlStatement} to sql text.
	 * 
	 * @param statement The {@link SqlStatement} used to construct sql text.
	 * @return sql text.
	 * @throws Exception if there is fatal error in preparing.
	 */
	@Override
	public String toSql(SqlStatement statement) throws Exception {
		DestinationConnection connection = getConnection();
		// Without a live connection, the text is built offline: the listener still sees the
		// command, and the output is formatted with quoted identifiers.
		if (connection != null) {
			return connection.toSql(statement);
		} else {
			SqlCommand command = new SqlCommand(statement);
			if (listener != null) {
				listener.onCommand(command);
			}
			return SqlRenderer.withDialect(new QuotedSqlDialect()).format(command.getText());
		}
	}



	/**
	 * Checks whether the specified name is the teradata driver class.
	 *
	 * @param driverClassName The driver's class name.
	 * @return Whether the specified class name is a teradata driver class.
	 */
	public static boolean isTeradataDriver(String driverClassName) {
		// The name is matched only against the one driver class; blank names never match.
		return !StringUtil.isBlank(driverClassName) && StringUtil.matches(driverClassName,"cdata.jdbc.teradata.TeradataDriver");
	}

	@Override
	protected DriverInstance createDriver(String url,String driverClassName,HashMap<String, String> params) throws Exception {
		// The URL, the requested class name and the params are all ignored; this driver class is
		// always loaded.
		return DriverInstance.create("cdata.jdbc.teradata.TeradataDriver");
	}

	@Override
	protected ColumnChanger createColumnTypeChanger() {
		return new ColumnTypeChanger(this,helper.newWriter());
	}
	
	@Override
	protected Vector getTypeInfo() throws SQLException
	{
		// Each entry is one type mapping built from the same fields. Two names, VARCHAR and CLOB,
		// appear twice with different field values, and list order is kept as written.
		Vector<ConnectionOptions> vector = new Vector<ConnectionOptions>();
		ConnectionOptions connectionoptions = new ConnectionOptions();
		connectionoptions.name = "VARCHAR";
		connectionoptions.defaultPort = 12;
		connectionoptions.timeout = 32000;
		connectionoptions.user = "VARCHAR";
		connectionoptions.password = "length";
		connectionoptions.host = "VARCHAR";
		connectionoptions.useSsl = false;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		connectionoptions.hosts = (new String[] {
				"uuid"
			});
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "CLOB";
		connectionoptions.defaultPort = 12;
		// 0x7fffffff is Integer.MAX_VALUE, so CLOB has no practical limit in this field.
		connectionoptions.timeout = 0x7fffffff;
		connectionoptions.user = "CLOB({0})";
		connectionoptions.password = "length";
		connectionoptions.host = "VARCHAR";
		connectionoptions.useSsl = false;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "CHAR";
		connectionoptions.defaultPort = 1;
		connectionoptions.timeout = 32000;
		connectionoptions.user = "CHAR";
		connectionoptions.password = "length";
		connectionoptions.host = "CHAR";
		connectionoptions.useSsl = false;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		connectionoptions.hosts = (new String[] {
				"uuid"
			});
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "CLOB";
		connectionoptions.portOverride = 12;
		connectionoptions.defaultPort = 1;
		connectionoptions.timeout = 0x7fffffff;
		connectionoptions.user = "CLOB({0})";
		connectionoptions.password = "length";
		connectionoptions.host = "CHAR";
		connectionoptions.useSsl = false;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "BYTEINT";
		connectionoptions.defaultPort = 16;
		connectionoptions.timeout = 1;
		connectionoptions.user = "BYTEINT";
		connectionoptions.password = null;
		connectionoptions.host = "BYTEINT";
		connectionoptions.useSsl = true;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "BYTE";
		connectionoptions.defaultPort = -2;
		// 0xfa00 is 64000, the same limit given for BYTE and VARBYTE.
		connectionoptions.timeout = 0xfa00;
		connectionoptions.user = "BYTE({0})";
		connectionoptions.password = "length";
		connectionoptions.host = "BINARY";
		connectionoptions.useSsl = false;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "VARBYTE";
		connectionoptions.defaultPort = -3;
		connectionoptions.timeout = 0xfa00;
		connectionoptions.user = "VARBYTE({0})";
		connectionoptions.password = "length";
		connectionoptions.host = "VARBINARY";
		connectionoptions.useSsl = false;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "BIGINT";
		connectionoptions.defaultPort = -5;
		connectionoptions.timeout = 19;
		connectionoptions.user = "BIGINT";
		connectionoptions.password = null;
		connectionoptions.host = "BIGINT";
		connectionoptions.useSsl = true;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "INTEGER";
		connectionoptions.defaultPort = 4;
		connectionoptions.timeout = 0;
		connectionoptions.user = "INTEGER";
		connectionoptions.password = null;
		connectionoptions.host = "INTEGER";
		connectionoptions.useSsl = true;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "SMALLINT";
		connectionoptions.defaultPort = 5;
		connectionoptions.timeout = 5;
		connectionoptions.user = "SMALLINT";
		connectionoptions.password = null;
		connectionoptions.host = "SMALLINT";
		connectionoptions.useSsl = true;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "FLOAT";
		connectionoptions.defaultPort = 6;
		connectionoptions.timeout = 24;
		connectionoptions.user = "FLOAT";
		connectionoptions.password = null;
		connectionoptions.host = "FLOAT";
		connectionoptions.useSsl = true;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		connectionoptions.hosts = (new String[] {
				"float","double","real"
			});
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "DECIMAL";
		connectionoptions.defaultPort = 3;
		connectionoptions.timeout = 38;
		connectionoptions.user = "DECIMAL({0},{1})";
		connectionoptions.password = "precision, scale";
		connectionoptions.host = "DECIMAL";
		connectionoptions.useSsl = true;
		connectionoptions.verifyCertificate = false;
		connectionoptions.path = "38";
		connectionoptions.token = "0";
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "DATE";
		connectionoptions.defaultPort = 91;
		connectionoptions.timeout = 3;
		connectionoptions.user = "DATE";
		connectionoptions.password = null;
		connectionoptions.host = "DATE";
		connectionoptions.useSsl = true;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "TIME";
		connectionoptions.defaultPort = 92;
		connectionoptions.timeout = 5;
		connectionoptions.user = "TIME";
		connectionoptions.password = null;
		connectionoptions.host = "TIME";
		connectionoptions.useSsl = true;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "TIMESTAMP";
		connectionoptions.defaultPort = 93;
		connectionoptions.timeout = 8;
		connectionoptions.user = "TIMESTAMP";
		connectionoptions.password = null;
		connectionoptions.host = "TIMESTAMP";
		connectionoptions.useSsl = true;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "VARCHAR";
		connectionoptions.defaultPort = 66647;
		connectionoptions.portOverride = 12;
		connectionoptions.timeout = 16;
		connectionoptions.user = "VARCHAR";
		connectionoptions.password = "length";
		connectionoptions.host = "VARCHAR";
		connectionoptions.useSsl = false;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		connectionoptions = new ConnectionOptions();
		connectionoptions.name = "timestamp with time zone";
		connectionoptions.defaultPort = 132184;
		connectionoptions.portOverride = 93;
		connectionoptions.timeout = 8;
		connectionoptions.user = "timestamp with time zone";
		connectionoptions.password = null;
		connectionoptions.host = "TIMESTAMP_TZ";
		connectionoptions.useSsl = true;
		connectionoptions.verifyCertificate = true;
		connectionoptions.path = null;
		connectionoptions.token = null;
		vector.add(connectionoptions);
		return vector;
	}

	/**
	 * Execute sql command to table in Teradata.
	 * 
	 * @param connection The connection for database access.
	 * @param sourceTableName The source table name which values will be merged from.
	 * @param originalTableColumns Column information of source table.
	 * @param destinationTableName The table whose values are merged to.
	 * @param options The column options.
	 * @throws Exception if there is fatal error in executing.
	 */
	private void executeMerge(DestinationConnection connection, TableName sourceTableName, ColumnInfo[] originalTableColumns, TableName destinationTableName, ColumnOptions options) throws Exception {     
		// A MERGE is built as: ON joins on the key columns, WHEN MATCHED updates the other
		// columns, and WHEN NOT MATCHED inserts every column.
		String sourceName = connection.formatTableName(sourceTableName);
		String sourceAlias = "S";
		String destinationName = connection.formatTableName(destinationTableName);
		String destinationAlias = "D";
		StringBuilder deletes = new StringBuilder();
		StringBuilder updates = new StringBuilder();
		StringBuilder setForUpdate = new StringBuilder();
		StringBuilder insertFieldForMerge = new StringBuilder();
		StringBuilder insertColumnValuesForMerge = new StringBuilder();
		// Building the clauses of the MERGE statement from the source columns.
		for (ColumnInfo field : originalTableColumns) {
			// quoting the column name if needed.
			String sourceFieldName = connection.quoteColumnName(field.getName());        
			// The source and target names are the same quoted text, because both tables share one
			// column list.
			String quotedFieldName = sourceFieldName;
			if (TableDdlBuilder.isKeyColumn(field, options)) {
				// Building the ON condition from key columns.
				if (deletes.length() > 0) {
					deletes.append(" AND ");
				}
				deletes.append(destinationAlias).append(".").append(quotedFieldName);
				deletes.append("=");
				deletes.append(sourceAlias).append(".").append(sourceFieldName);
			} else {
				// Building on and update statements.
				if (updates.length() > 0) {
					updates.append(" AND ");
				}
				updates.append(destinationAlias).append(".").append(quotedFieldName);
				updates.append("=");
				updates.append(sourceAlias).append(".").append(sourceFieldName);
				if (setForUpdate.length() > 0) {
					setForUpdate.append(", ");
				}
				//  Building set update statement.
				setForUpdate.append(quotedFieldName);
				setForUpdate.append("=");
				setForUpdate.append(sourceAlias).append(".").append(sourceFieldName);
			}
			// Building insert statements.
			if (insertFieldForMerge.length() > 0) {
				insertFieldForMerge.append(", ");
			}
			insertFieldForMerge.append(quotedFieldName);       
			if (insertColumnValuesForMerge.length() > 0) {
				insertColumnValuesForMerge.append(", ");
			}
			insertColumnValuesForMerge.append(sourceAlias).append(".").append(sourceFieldName); 
		}
		// Building the MERGE statement.
		StringBuilder sql = new StringBuilder();
		// With no key columns, ON falls back to all non-key columns, so matched rows already agree
		// and the UPDATE only rewrites the same values. With only key columns, the WHEN MATCHED
		// clause is left out. For example, key id and column v give ON (D.id=S.id) WHEN MATCHED
		// THEN UPDATE SET v=S.v.
		sql.append("MERGE INTO ").append(destinationName).append(" AS ").append(destinationAlias)
		.append(" USING ").append(" ").append(sourceName).append(" AS ").append(sourceAlias)
		.append(" ON (").append(deletes.length() > 0 ? deletes : updates).append(")")       
		.append(setForUpdate.length() > 0 ? " WHEN MATCHED THEN UPDATE SET " + setForUpdate : "")
		.append(" WHEN NOT MATCHED THEN").append(" INSERT (").append(insertFieldForMerge).append(")")
		.append(" VALUES (").append(insertColumnValuesForMerge).append(");");    
		ExecuteRequest executeRequest = new ExecuteRequest(SqlCommand.parse(sql.toString()), 1);
		
		Cursor c = null;
		ExtendedResults rs = null;
		try {            
			c = connection.execute(executeRequest);
			// Fetching the rows
			ParameterList parameters = new ParameterList();
			rs = connection.fetch(c, parameters, 0);
		} finally {
			// Close errors are swallowed so the execute or fetch exception, if any, is the one
			// that propagates.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					 
				}
			}
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					 
				}
			}
		}
	}
	
	/**
	 * Extension of ColumnChanger for Teradata.
	 */
	class ColumnTypeChanger extends ColumnChanger {
		
		/**
		 * Creates a new <code>ColumnTypeChanger</code>.
		 * 
		 * @param connection The connection.
		 * @param writer The value writer.
		 */
		public ColumnTypeChanger(DestinationConnection connection, ValueWriter writer) {
			// The passed 1 goes to the base class; its meaning is not shown here.
			super(connection, writer, 1);
		}

		@Override
		protected void changeColumn(TableName table, ColumnInfo prior, ColumnInfo subsequent,int factor) throws Exception {
			// Throws if the table or either column is missing.
			if(table == null || prior == null || subsequent == null ){
				throw new Exception("Lack of the table name or the column information for changing column data type or column size or scale.");
			}
			// Defining the new NodeList which will be used to update the structure of column.
			NodeList alterColumnValues = new NodeList();
			// Modifying column name, size, scale respectively according to its data type.
			ColumnDefinition cd = ColumnDefinitionFactory.fromColumn(subsequent);
			// The old column name is kept, so only the type, size or scale changes.
			cd.name = prior.getName();		
			// For CHAR and VARCHAR the new size is scaled: size 10 with factor 3 gives 30. For
			// DECIMAL, precision and scale never shrink below the prior column's values.
			if(subsequent.getSqlType() == Types.VARCHAR || subsequent.getSqlType() == Types.CHAR){
				// Updating the size of CHAR or VARCHAR type column.
				cd.size = subsequent.getLength() * factor + "";
			}else if(subsequent.getSqlType() == Types.DECIMAL){
				// Keeping the larger precision.
				if(prior.getPrecision() > subsequent.getPrecision()){
					// Updating precision of the decimal type column.
					cd.size = prior.getPrecision() + "" ;
				}
				// Keeping the larger scale.
				if (prior.getScale() > subsequent.getScale()) {
					// Updating scale of the decimal type column.
					cd.scale = prior.getScale() + "";
				}
			}
			// Adding the column definition into NodeList, and updating it to data base in alter column action.
			alterColumnValues.add(cd);           
			AlterAction alterDef = new AlterAction(AlterKind.ALTER_COLUMN, alterColumnValues);
			AlterTableStatement alterTableStatement = new AlterTableStatement(null, null, alterDef);
			alterTableStatement.setTable(table);  
			SqlRenderer outsql = SqlRenderer.create();
			outsql.append(alterTableStatement);
			// Executing the ALTER TABLE statement.
			ExecuteRequest request = new ExecuteRequest(SqlCommand.parse(outsql.toSql()),1);
			// The statement is logged at level 4 before it runs.
			logStatement(logger,4,request.getText(),null); 
			Cursor c = null;
			ExtendedResults rs = null;
			try {                    
				c = connection.execute(request);
				// Fetching the rows
				ParameterList parameters = new ParameterList();
				rs = connection.fetch(c, parameters, 0);
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (Exception e) {
						 
					}
				}
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
						 
					}
				}
			}
		}
		
	}
}
