/*
 * Exposes function parameter metadata as rows of the sys_functionparameters system table, with
 * fourteen fixed columns plus any customized extra columns. getRows reads catalog, schema and
 * function filter values and asks the Database for parameter info. It keeps only the parameters
 * whose name passes the column-name filter. Each kept parameter becomes a row of strings, keyed by
 * a column map built from the merged columns and wrapped as a JSON node.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class FunctionParametersTable extends Table
{
    public FunctionParametersTable() throws Exception
    {
        super("sys_functionparameters");
    }

    @Override
    public void defineColumns() throws Exception
    {
        // Array indices match the ordinals passed to each column helper and the row positions set
        // in getRows, so changing one means changing the other.
        columns = new ColumnInfo[14];
        columns[0] = stringColumn(0, "CatalogName", 255);
        columns[1] = stringColumn(1, "SchemaName", 255);
        columns[2] = stringColumn(2, "FunctionName", 512);
        columns[3] = stringColumn(3, "ColumnName", 512);
        columns[4] = intColumn(4, "ColumnType");
        columns[5] = intColumn(5, "DataType");
        columns[6] = stringColumn(6, "DataTypeName", 32);
        columns[7] = intColumn(7, "NumericPrecision");
        columns[8] = intColumn(8, "Length");
        columns[9] = intColumn(9, "NumericScale");
        columns[10] = booleanColumn(10, "IsNullable");
        columns[11] = stringColumn(11, "Description", 512);
        columns[12] = intColumn(12, "Ordinal");
        columns[13] = stringColumn(13, "SpecificName", 255);
        super.defineColumns();
    }

    @Override
    protected ConnectionProperty getCustomizationProperty()
    {
        return ConnectionProperty.CustomizedProcedureParameters;
    }

    @Override
    public List<JsonNode> getRows(ProviderContext context_, ExecutionOptions options_, Filter filter_,
                                                 ParameterList parameters_) throws Exception
    {
        // The context must be a ContextWrapper; any other type throws ClassCastException here.
        Database db_ = ((ContextWrapper)context_).getContext();
        String catalog_ = getFilterValue(filter_, "CatalogName", parameters_);
        String schema_ = getFilterValue(filter_, "SchemaName", parameters_);
        String function_ = getFilterValue(filter_, "FunctionName", parameters_);
        Table.ColumnFilter columnFilter_ = getColumnFilter(filter_, "ColumnName", parameters_);
        String odbcTypeCodes_ = getFilterValue(filter_, "IsOdbcTypeCode", parameters_);
        // An IsOdbcTypeCode filter switches the DataType column to ODBC codes; false is passed as
        // the default.
        boolean isOdbcCodes_ = StringUtil.toBoolean(odbcTypeCodes_, false);

        // The lookup uses the cache and exact name matching, leaves hidden parameters out and asks
        // for details.
        ParameterLookupOptions params_ = new ParameterLookupOptions();
        params_.useCache = true;
        params_.includeHidden = false;
        params_.exact = true;
        params_.withDetails = true;

        ParameterInfo[] infos_ = null;
        try
        {
            infos_ = db_.getParameterInfo(catalog_, schema_, function_, params_);
        }
        catch(Exception ex_)
        {
            // A failure that shouldRethrow lets through leaves infos_ null, which yields an empty
            // list below.
            if(shouldRethrow(context_, options_, ex_)) { throw ex_; }
        }

        if(null == infos_) { return new ArrayList<JsonNode>(); }

        List<JsonNode> listing_ = new ArrayList<JsonNode>();
        ExtraColumn[] hints_ = getCustomizations(context_);
        // Rows are sized to the merged column set rather than the fourteen fixed columns, which
        // leaves room for customized values.
        ColumnInfo[] effectiveColumns_ = mergeColumns(columns, hints_);
        HashMap idi_ = buildColumnMap(effectiveColumns_);

        int i_ = 0;
        while(i_ < infos_.length)
        {
            ParameterInfo info_ = infos_[i_];

            Vector<String> row_ = new Vector<String>(effectiveColumns_.length);
            // setSize fills the vector with nulls, so set can be called on any index, and slots
            // that are never set stay null.
            row_.setSize(effectiveColumns_.length);

            boolean keepColumn_ = true;
            // An exact name takes precedence, and the glob pattern is checked only when no exact
            // name is given. With neither, every parameter is kept.
            if(null != columnFilter_.exact) // exact match pattern supplied
            {
                if(false == StringUtil.isEqual(columnFilter_.exact, info_.getColumnName())) keepColumn_ = false;
            }
            else if(null != columnFilter_.pattern) // has a glob style pattern
            {
                if(false == StringUtil.matches(columnFilter_.pattern, info_.getColumnName())) keepColumn_ = false;
            }
            if(true == keepColumn_)
            {
                // CatalogName
                row_.set(0, info_.getCatalogName());

                // SchemaName
                row_.set(1, info_.getSchemaName());

                // FunctionName
                row_.set(2, info_.getFunctionName());

                // ColumnName
                row_.set(3, info_.getColumnName());

                // ColumnType
                row_.set(4, toSqlTypeCode(info_.getColumnType()) + "");

                // DataType
                int dataTypeCode_ = isOdbcCodes_ ? odbcTypeCode(info_.getDataType()) : info_.getDataType();

                // With the ODBC flag set, DataType holds the odbcTypeCode mapping of the
                // parameter's type; otherwise it holds the raw code. Numbers are stored as
                // strings, so a code of 4 becomes "4".
                row_.set(5, dataTypeCode_ + "");

                // DataTypeName
                row_.set(6, info_.getDataTypeName());

                // NumericPrecision
                row_.set(7, info_.getPrecision() + "");

                // Length
                row_.set(8, info_.getLength() + "");

                // NumericScale
                row_.set(9, info_.getScale() + "");

                // IsNullable
                row_.set(10, info_.getNullable() + "");

                // Description
                row_.set(11, info_.getDescription());

                // Ordinal
                row_.set(12, info_.getOrdinal() + "");
                // SpecificName
                row_.set(13, info_.getSpecificName());
                // fill the remaining extra columns
                addExtraValues(hints_, row_, info_);

                // Each row is wrapped first as an unnamed Item and then as a RowWrapper before it
                // is added.
                RowValues attr_ = new RowValues(false, idi_, row_, null);
                Item item_ = new Item("", attr_);
                JsonNode arg_ = new RowWrapper(item_, true);
                listing_.add(arg_);
            }

            i_++;
        }
        // Rows keep the order returned by getParameterInfo.
        return listing_;
    }
}
