/*
 * Exposes the connection property definitions of one platform as rows of a 19-column table.
 * getRows reads three filter values. platform picks the definition set and falls back to "jdbc".
 * IsSessionProperty switches to a mode that lists only session properties with their live values.
 * Visible narrows the normal listing. Each definition row from ProductRegistry becomes a Vector
 * placed by column index and wrapped in RowValues and RowWrapper. The connection's property policy
 * decides which properties are skipped and which values are masked.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Connection properties table lists all of the connection properties that
 * allow a user to configure his connection to the database.
 */

class ConnectionPropertiesTable extends Table
{
    public ConnectionPropertiesTable() throws Exception
    {
        super("sys_connection_props");
    }


    /**
     * Returns one extra name, so the table can also be reached as sys_connection_properties.
     */
    public String[] getAliases()
    {
        return new String[]{"sys_connection_properties"};
    }


    @Override
    public void defineColumns() throws Exception
    {
        // The index passed to each helper equals its array slot, and getRows fills rowValues by
        // these same positions, so moving a column means changing both places. Columns 6, 14 and
        // 18 are declared boolean and 11 and 12 int, yet getRows stores string values such as
        // "false" or ordinal text in them.
        columns = new ColumnInfo[19];

        columns[0] =  stringColumn(0, "Name", 255);
        columns[1] =  stringColumn(1, "ShortDescription", 2000);
        columns[2] =  stringColumn(2, "Type", 255);
        columns[3] =  stringColumn(3, "Values", 2000);
        columns[4] =  stringColumn(4, "Default", 2000);
        columns[5] =  stringColumn(5, "Category", 255);
        columns[6] =  booleanColumn(6, "Required");
        columns[7] =  stringColumn(7, "Value", 2000);
        columns[8] =  stringColumn(8, "IsSessionProperty", 255);
        columns[9] =  stringColumn(9, "Sensitivity", 255);
        columns[10] =  stringColumn(10, "PropertyName", 255);
        columns[11] =  intColumn(11, "Ordinal");
        columns[12] =  intColumn(12, "CatOrdinal");
        columns[13] =  stringColumn(13, "Hierarchy", 255);
        columns[14] =  booleanColumn(14, "Visible");
        columns[15] =  stringColumn(15, "ETC", 2000);
        columns[16] =  stringColumn(16, "platform", 20);
        columns[17] =  stringColumn(17, "alias", 2000);
        columns[18] =  booleanColumn(18, "usercredential");

        super.defineColumns();
    }

    @Override
    public List<JsonNode> getRows(
            ProviderContext params, ExecutionOptions options, Filter baseSource, ParameterList scope) throws Exception
    {
        Database sc = ((ContextWrapper) params).getContext();
        List rows = new ArrayList();
        // With a null selection all columns are taken, so colIndexes covers all 19 and every row
        // vector gets allCols.length slots.
        ColumnInfo[] allCols = selectColumns(columns, null);
        HashMap colIndexes = buildColumnMap(allCols);

        // Used in both branches to choose the definition set; with no platform filter value the
        // jdbc definitions are listed.
        String platform = StringUtil.coalesce(getFilterValue(baseSource, "platform", scope), "jdbc");

        // The flag goes through toBoolean with a default of false, so a missing or unparseable
        // IsSessionProperty filter lands in the normal listing.
        if (StringUtil.toBoolean(getFilterValue(baseSource, "IsSessionProperty", scope), false))
        {
            // Create rows for session properties

            PropertyDefinitionSet iter = ProductRegistry.getDefinitions(platform);

            // An unknown platform yields no definition set, and the table returns an empty list
            // rather than failing.
            if (iter == null)
                return new ArrayList();

            while (iter.next())
            {
                // Only definitions whose column 13 (the same field the other branch puts in
                // IsSessionProperty) parses as true become rows here.
                if (!StringUtil.toBoolean(iter.getString(13), false))
                    continue;

                String name = iter.getString(0);
                // The value comes straight from the connection context with no hidden, protected
                // or token masking, unlike the other branch.
                String value = sc.getProperty(name);

                Vector rowValues = new Vector(allCols.length);
                // setSize fills every slot with null, so unset slots stay null; index 16
                // (platform) is never set in either branch.
                rowValues.setSize(allCols.length);

                rowValues.set(0, name);
                rowValues.set(1, "This is a session property, used to save information about this connection.");
                rowValues.set(2, "String"); // type
                rowValues.set(3, ""); // values
                rowValues.set(4, ""); // default
                rowValues.set(5, ""); // category
                rowValues.set(6, "false"); // required?
                rowValues.set(7, value); // value
                rowValues.set(8, "true"); // isSessionProperty
                rowValues.set(9, null); // sensitivity
                rowValues.set(10, name); // property name
                rowValues.set(11, null); // ordinal
                rowValues.set(12, null); // cat ordinal
                rowValues.set(13, null); // hierarchy
                rowValues.set(14, "false"); // visible
                rowValues.set(15, null); // ETC
                rowValues.set(17, ""); // alias
                rowValues.set(18, "false"); // user credential

                // colIndexes lets RowValues map column names to the vector positions set above.
                RowValues rv = new RowValues(false, colIndexes, rowValues, null);
                Item id = new Item("", rv);

                rows.add(new RowWrapper(id, true));
            }
        }
        else
        {
            // A null result means no Visible filter was given, and the check further down is
            // skipped entirely.
            String[] visible = getFilterValues(baseSource, "Visible", scope);

            PropertyDefinitionSet iter = ProductRegistry.getDefinitions(platform);

            if (iter == null)
                return new ArrayList();

            // On apiserver, these properties are listed even when hidden

            String[] hiddenProps = null;

            // The exception list exists only for apiserver; on every other platform hiddenProps
            // stays null and all hidden properties are skipped.
            if (StringUtil.equalsIgnoreCase("apiserver", platform))
            {
                hiddenProps = new String[]{"RTK"};
            }

            // Create a row for each property

            while (iter.next())
            {
                // Column 0 of the definition is the key used for policy checks and for reading the
                // live value, and it lands in the PropertyName column.
                String name = iter.getString(0);
                String value;

                // Skip hidden properties unless they are listed above

                if (sc.getPropertyPolicy().isHiddenProperty(name) &&
                    (hiddenProps == null || StringUtil.indexOf(hiddenProps, name) == -1))
                {
                    continue;
                }

                // Protected properties are masked before the connection is ever asked for their
                // value.
                if (sc.getPropertyPolicy().isProtectedProperty(name))
                {
                    // Masked or sensitive, do not expose it to query!

                    value = "*****";
                }
                else
                {
                    value = sc.getProperty(name);

                    // The value itself is passed in, so a property can be reported as an external
                    // token depending on what it currently holds; only then is it replaced.
                    if (sc.getPropertyPolicy().isExternalToken(name, value))
                        value = "externalToken://*****";
                }

                // Apply filter

                if (visible != null)
                {
                    // isVisible is turned into "true" or "false" to match the filter's strings.
                    // For example, with Visible filtered to "true", a definition whose isVisible
                    // is false is dropped, unless its name is in hiddenProps.
                    if (StringUtil.indexOf(visible, iter.isVisible() ? "true" : "false") == -1 &&
                        (hiddenProps == null || StringUtil.indexOf(hiddenProps, name) == -1))
                    {
                        continue;
                    }
                }

                Vector rowValues = new Vector(allCols.length);
                rowValues.setSize(allCols.length);

                // Unlike the session branch, the Name column takes definition column 1 while
                // column 0 goes to PropertyName, and the other columns come from the definition in
                // a different order from the table's.
                rowValues.set(0, iter.getString(1)); // name
                rowValues.set(1, iter.getString(5)); // short desc
                rowValues.set(2, iter.getString(2)); // type
                rowValues.set(3, iter.getString(4)); // values
                rowValues.set(4, iter.getString(3)); // default
                rowValues.set(5, iter.getString(7)); // category
                rowValues.set(6, iter.getString(6)); // required?
                rowValues.set(7, value); // value
                rowValues.set(8, iter.getString(13)); // is session prop?
                rowValues.set(9, iter.getString(9)); // sensitivity
                rowValues.set(10, name); // property name

                String ordinal = iter.getString(10);

                // Empty ordinal text becomes null, so the int columns get no value rather than an
                // empty string; the same applies to CatOrdinal below.
                rowValues.set(11, StringUtil.isEmpty(ordinal) ? null : ordinal); // ordinal
                String catOrdinal = iter.getString(11);

                rowValues.set(12, StringUtil.isEmpty(catOrdinal) ? null : catOrdinal); // cat ordinal
                rowValues.set(13, iter.getString(12)); // hierarchy
                rowValues.set(14, iter.getString(8)); // visible
                rowValues.set(15, iter.getString(14)); // ETC
                rowValues.set(17, iter.getString(15)); // alias
                rowValues.set(18, iter.getString(18)); // user credential

                RowValues rv = new RowValues(false, colIndexes, rowValues, null);
                Item id = new Item("", rv);

                rows.add(new RowWrapper(id, true));
            }
        }

        return rows;
    }
}
