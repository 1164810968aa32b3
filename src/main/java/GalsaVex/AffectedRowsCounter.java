/*
 * Totals the rows affected by the last command, either from a result table held in the
 * connection's cache or from an attribute on the first response. countAffectedRows opens a source
 * and a reader over the table named LastResultInfo and walks every row. Each row adds its
 * AffectedRows integer, or one if that is missing and Success is true. Both the source and the
 * reader are closed even when reading fails. readAffectedRows uses the first response only when it
 * carries @affectedrows, and it removes that response once the value is taken.
 */
package GalsaVex;

import java.sql.Types;
import java.util.List;

public class AffectedRowsCounter implements CommandHandler {
    @Override
    public int countAffectedRows(Database connection, ExecuteRequest command) throws Exception {
        TableName bulk = new TableName(null, null, "LastResultInfo", null);
        LocalCache sources = null;
        Cursor source = null;
        ExtendedResults reader = null;
        int total = 0;

        try {
            if (connection instanceof Database) {
                Database internal = (Database) connection;
                // Only Database exposes the bulk rows manager; any other handle leads to
                // the error below.
                sources = internal.getCache();
            }

            if (sources == null) {
                throw DbErrors.create(ErrorCategory.BULK,
                        "Unable to resolve the BulkRowsManager.");
            }

            source = sources.openSource(bulk);
            reader = sources.getReader(bulk).execute(source, null, 0);
            ColumnLookup columns = new ColumnLookup(reader.getColumnMetadata());
            int success = columns.findColumn("Success", null);
            // findColumn yields a negative index for a missing column, so either lookup may be
            // skipped row by row.
            int rows = columns.findColumn("AffectedRows", null);

            while (reader.next()) {
                // The sentinel is never an Integer, so a missing AffectedRows column, a null value
                // or a non-integer value all fall through to the Success check. For example, rows
                // (3), (null with Success true) and (null with Success false) total 4.
                Object affectedRows = new Object();

                if (rows >= 0) {
                    affectedRows = reader.getTypedValue(rows, Types.INTEGER);
                }

                if (affectedRows instanceof Integer) {
                    total += (Integer) affectedRows;
                    continue;
                }

                if (success >= 0) {
                    Object result = reader.getTypedValue(success, Types.BOOLEAN);
                    if (result instanceof Boolean && (Boolean) result) {
                        total++;
                    }
                }
            }
        } finally {
            // The reader is closed before the source it was executed against.
            if (reader != null) {
                reader.close();
            }

            if (source != null) {
                source.close();
            }
        }

        return total;
    }

    @Override
    public int readAffectedRows(Database connection, ExecuteRequest command, List<JsonNode> responses) throws Exception {
        // An empty responses list makes get(0) throw IndexOutOfBoundsException instead of
        // returning -1.
        String affected = responses.get(0).getAttribute("@affectedrows");
        if (!StringUtil.isEmpty( affected))
        {
            // -1 is passed as the fallback for toInt, matching the value returned when the
            // attribute is absent.
            int affectedRows = StringUtil.toInt(affected, -1);
            responses.remove(0);
            
            return affectedRows;
        }

        return -1;
    }
}
