/*
 * SQL dialect for SAP HANA connections that adds no create options and drops a table only after
 * confirming it has columns; an update copy drops the target first.
 */
package GalsaVex;

public class SapHanaDialect extends BaseSqlDialect
{

    public SapHanaDialect(Database connection)
    {
        super(connection);
    }

    @Override
    public String getDialectName()
    {
        return "SAPHana";
    }

    public static boolean isSapHana(String driverClass)
    {
        // Accepts either name in any letter case; a null or empty driver class gives false.
        return !(StringUtil.isEmpty(driverClass)) && (StringUtil.equalsIgnoreCase(driverClass, "SAPHana") || StringUtil.equalsIgnoreCase(driverClass, "cdata.jdbc.saphana.SAPHANADriver"));
    }

    @Override
    public String getCreateOptions(boolean asDataType) throws Exception
    {
        return "";
    }

    @Override
    public void dropTable(TableName table, boolean processRcList) throws Exception
    {
        // Any error while reading columns is treated as no table, so no DROP is issued;
        // processRcList is not used.
        boolean existsTarget = false;
        try
        {
            ColumnInfo[] ret = getColumns(table.getCatalog(), table.getSchema(), table.getName(), (String)null);
            existsTarget = ret != null && ret.length > 0;
        }
        catch (Exception e)
        {
        }
        
        if (existsTarget)
        {
            DropTableStatement stmt = new DropTableStatement(null, null);
            stmt.setTable(table);
            SqlRenderer hf = SqlRenderer.create();
            hf.append(stmt);
            execute(new ExecuteRequest(SqlCommand.parse(hf.toSql()), 1), null, 0);
        }
    }

    @Override
    public TableName copyTable(TableName from, TableName to, boolean update, ColumnOptions details) throws Exception
    {
        // Once the target is dropped, the parent copies with update false.
        if (update)
        {
            dropTable(to, true);
        }
        return super.copyTable(from, to, false, details);
    }
}
