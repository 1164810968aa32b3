/*
 * Describes a cursor over one table's rows: it can be iterated, stepped with next, reset,
 * positioned through an opaque handle, and asked whether the current row matches a column value or
 * a map of values. The nested interfaces have no members and serve only as types.
 */
package GalsaVex;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public interface RowCursor extends Iterable<Row> {
    interface CursorFlag {
    }

    interface CursorHandle {
    }

    interface CursorTag {
    }

    AccessTable getTable();

    void setColumnMatcher(ColumnMatcher matcher);

    CursorHandle getHandle();

    void setHandle(CursorHandle handle) throws Exception;

    void reset();

    @Override
    Iterator<Row> iterator();

    CursorStatistics getStatistics();

    Object[] execute(Object... args) throws Exception;

    Row next() throws Exception;

    boolean matchesValue(ColumnMeta column, Object value) throws Exception;

    boolean matchesRow(Map<String, Object> values) throws Exception;

    Row current() throws Exception;

    Row selectColumns(Collection<String> columnNames) throws Exception;

    Object getValue(ColumnMeta column) throws Exception;
}
