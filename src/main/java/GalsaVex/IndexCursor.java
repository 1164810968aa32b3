/*
 * Walks a table's rows in the order of one index, limited to the entry range found when the cursor
 * is created. The index entry cursor (indexDefinition) holds the real position. Scan positions
 * wrap its entries, and the forward or reverse bounds decide which end is the start and which
 * entry move advances the scan. Lookups convert row values to entry values, seek the entry cursor
 * to just before that key, and then check the row against the key with a matcher. Failed finds
 * restore the previous positions, so a miss leaves the cursor where it was.
 */
package GalsaVex;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Cursor which iterates through Tables in a single Index order.
 */
public class IndexCursor extends AbstractCursor implements IndexedCursor
{

    private final Index index;
    /**
     * Both bounds objects are built once per cursor, and getBoundaries hands out one of them by
     * scan direction.
     */
    private final IndexCursor.IndexBounds forwardBounds =
            new IndexCursor.ForwardBounds(this);
    private final IndexCursor.IndexBounds reverseBounds =
            new IndexCursor.ReverseBounds(this);
    /**
     * Entry cursor over the range chosen in createCursor. Every seek, reset and restore goes
     * through it, so its position and the base class position have to move together.
     */
    private final IndexData.EntryCursor indexDefinition;
    private Collection<String> fieldNames;

    /**
     * The first and last entries of the given range become the cursor's start and end positions.
     * The index is loaded before the entry cursor is stored.
     */
    private IndexCursor(TableReader table, Index index, IndexData.EntryCursor indexDefinition)
            throws Exception
    {

        super(new AbstractCursor.CursorKey(table, index), table,
                new IndexCursor.IndexPosition(indexDefinition.getFirstEntry()),
                new IndexCursor.IndexPosition(indexDefinition.getLastEntry()));

        this.index = index;
        index.load();
        this.indexDefinition = indexDefinition;
    }

    /**
     * Checks, in this order, that the index belongs to the table, that the table format supports
     * index lookups and that the index has no unsupported reason; each failure throws an
     * illegal-argument error. After that, the entry range is found from the two boundary rows and
     * their inclusive flags.
     */
    public static IndexCursor createCursor(
            TableReader table, Index index, Object[] firstEntry, boolean firstInclusive,
            Object[] lastEntry, boolean lastInclusive)
            throws Exception
    {

        if (table != index.getTable())
        {
            throw Helpers.illegalArgumentError(
                    "Given index is not for given table: " + index + ", " + table);
        }
        if (!table.getFormat().indexLookupsSupported)
        {
            throw Helpers.illegalArgumentError(
                    "JetFormat " + table.getFormat() + " does not currently support " +
                    "index lookups");
        }
        if (index.getData().getUnsupportedReason() != null)
        {
            throw Helpers.illegalArgumentError(
                    "Given index " + index + " is not usable for indexed " +
                    "lookups due to " + index.getData().getUnsupportedReason());
        }

        IndexCursor idxCurs = new IndexCursor(table, index,
                index.findRow(
                        firstEntry, firstInclusive, lastEntry, lastInclusive));
        idxCurs.setColumnMatcher(null);
        return idxCurs;
    }

    /**
     * Builds the ordered set of index column names on first use and keeps it. It limits
     * selectColumns to the index columns whenever a row is compared with a key.
     */
    private Collection<String> getFieldNames()
    {
        if (fieldNames == null)
        {
            fieldNames = new OrderedSet<>();
            for (IndexData.ColumnDescriptor col : getIndex().getColumns())
            {
                fieldNames.add(col.getColumnName());
            }
        }

        return fieldNames;
    }

    @Override
    public JetIndex getIndex()
    {
        return index;
    }

    /**
     * The current and previous positions are saved first. In finally they are restored whenever
     * found is still false, which also covers findEntry throwing, so a miss never moves the
     * cursor. A failed restore is only logged. The search always runs forward with the cursor's
     * matcher.
     */
    @Override
    public boolean findFirstEntry(Object... rowValues) throws Exception
    {
        AbstractCursor.ScanPosition curPos = curPosition;
        AbstractCursor.ScanPosition prevPos = prevPosition;
        boolean found = false;
        try
        {
            found = findEntry(convertKey(rowValues), true, matcher);
            return found;
        }
        finally
        {
            if (!found)
            {
                try
                {
                    restorePosition(curPos, prevPos);
                }
                catch (IOException e)
                {
                    logMessage(1, "Failed restoring position" + e);
                }
            }
        }
    }

    /**
     * Tries a direct lookup first. If that fails going forward and at least one value is non-null,
     * it scans the following rows and compares each index column in turn until every column has
     * matched in some row or rows run out. The saved positions are restored on any failure or
     * exception.
     */
    @Override
    public boolean findEntryFrom(boolean forward, Object... rowValues)
      throws Exception
    {

        AbstractCursor.ScanPosition curPos = curPosition;
        AbstractCursor.ScanPosition prevPos = this.prevPosition;
        boolean success = false;
        
        try
        {
            Object[] entryValues = convertKey(rowValues);

            if (!findEntry(entryValues, forward, matcher))
            {
                if (forward)
                {
                    // scan forward from the current position until every
                    // index column has been matched
                    boolean nullKey = true;
                    // nullKey stays true when rowValues is empty or all null, and in that case the
                    // scan is skipped.
                    for (Object v : rowValues)
                    {
                        if (v != null)
                        {
                            nullKey = false;
                            break;
                        }
                    }
                    if (!nullKey)
                    {
                        int numCols = getIndex().getColumns().size();
                        // One slot per index column, 0 until some scanned row matches that column.
                        int[] matches = new int[numCols];
                        // Highest column index i such that columns 0 to i have all been matched;
                        // -1 means none yet. A row stops at its first mismatch, so the columns it
                        // marks always form a prefix starting at 0.
                        int lastMatch = -1;
                        while (hasUnmatched(matches) && hasNextRow())
                        {
                            Row row = selectColumns(getFieldNames());
                            int i = -1;
                            for (IndexData.ColumnDescriptor idxCol : getIndex().getColumns())
                            {
                                ++i;
                                boolean matched = false;
                                try
                                {
                                    String colName = idxCol.getColumnName();
                                    Object v = entryValues[idxCol.getColumnIndex()];
                                    // A null key value matches any row value. The continue still
                                    // runs the finally block, which records the match.
                                    if (v == null)
                                    {
                                        matched = true;
                                        continue;
                                    }

                                    Object rowValue = row.get(colName);
                                    if (!matcher.matches(getTable(), colName,
                                                v, rowValue))
                                    {
                                        // Example with index columns A and B: row 1 matches A but
                                        // not B, giving matches [1,0] and lastMatch 0. If row 2
                                        // then fails on A, i is 0, which is not greater than
                                        // lastMatch, so the search returns false.
                                        if (i <= lastMatch)
                                        {
                                            // the previous search matched
                                            // entries that this search does
                                            // not
                                            return false;
                                        }

                                        // not a match so just move on
                                        break;
                                    }
                                    matched = true;
                                    continue;
                                }
                                finally
                                {
                                    // This runs on the continue path and on the break path alike.
                                    // lastMatch grows only when column i directly extends the
                                    // matched prefix.
                                    if (matched)
                                    {
                                        matches[i] = 1;
                                        if (i == (lastMatch+1))
                                        {
                                            ++lastMatch;
                                        }
                                    }
                                }
                            }
                        }
                        // Rows ran out before every column had been matched.
                        if (hasUnmatched(matches))
                        {
                            return false;
                        }
                    }
                }
            }
            // Reached when the direct lookup succeeded, and also whenever no forward scan ran or
            // the scan matched every column.
            success = true;
            return success;
        }
        finally
        {
            if (!success)
            {
                try
                {
                    restorePosition(curPos, prevPos);
                }
                catch (IOException e)
                {
                    logMessage(1, "Failed restoring position" + e);
                }
            }
        }
    }

    /**
     * True while any slot is still 0. For a zero-column index the array is empty, this returns
     * false at once, and the scan loop never runs.
     */
    private boolean hasUnmatched(int[] matches)
    {
        for (int i = 0; i < matches.length; ++i)
        {
            if (matches[i] == 0)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public QueryCursor createQuery(Object... entryValues)
    {
        return new QueryCursor(this, entryValues);
    }

    /**
     * The query parameters are converted to entry values once. The iterator then starts at the
     * first entry matching them and uses the query's result as its matcher.
     */
    public Iterator<Row> rangeIterator(QueryCursor qc)
            throws Exception
    {
        return
                new IndexCursor.RangeIterator(this, qc.getNames(),
                        convertKey(qc.getParams()), qc.getResult());
    }

    /**
     * Forward scans go from the first position to the last; the reverse bounds swap the two ends.
     */
    @Override
    protected AbstractCursor.PositionPair getBoundaries(boolean moveForward)
    {
        return (moveForward ? forwardBounds : reverseBounds);
    }

    /**
     * Iteration also stops as soon as the entry cursor reports that it is no longer up to date.
     */
    @Override
    protected boolean hasMoreRows() throws Exception
    {
        return (super.hasMoreRows() && indexDefinition.isUpToDate());
    }

    /**
     * Passes the same flag to the entry cursor and to the base position, so both are reset
     * together.
     */
    @Override
    protected void resetPosition(boolean currentRow)
    {
        indexDefinition.reset(currentRow);
        super.resetPosition(currentRow);
    }

    /**
     * Only index positions can be restored, because the entry cursor has to be moved to their
     * keys. It is moved before the base class records the positions, and any other position type
     * is rejected.
     */
    @Override
    protected void applyPosition(AbstractCursor.ScanPosition curPos, AbstractCursor.ScanPosition prevPos)
            throws Exception
    {
        if ((curPos instanceof IndexCursor.IndexPosition) &&
                (prevPos instanceof IndexCursor.IndexPosition))
        {
            indexDefinition.restorePosition(
                    ((IndexCursor.IndexPosition) curPos).key(),
                    ((IndexCursor.IndexPosition) prevPos).key());
            super.applyPosition(curPos, prevPos);
        }
        else
        {
            throw Helpers.illegalArgumentError(
                    "Restored positions must be index positions");
        }
    }

    /**
     * When an entry is given and the cursor sits at the boundary for this direction, it jumps
     * straight to the entry through the index and judges only that row. The seek always runs
     * forward, whatever the direction. In every other case the base row-by-row search runs with
     * the entry as its search object.
     */
    @Override
    public boolean findNextRowMatching(ColumnMeta fieldEditor, Object currentValue,
            boolean forward, ColumnMatcher valueMatcher,
            Object entryValues)
            throws Exception
    {
        Object[] entry = (Object[]) entryValues;
        if ((entry != null) && isAtBoundary(forward))
        {
            // position on the entry before checking the current row
            if (!seekEntry(entry, true))
            {
                return false;
            }
            return currentRowMatches(fieldEditor, currentValue, valueMatcher);
        }
        return super.findNextRowMatching(fieldEditor, currentValue, forward,
                valueMatcher, entry);
    }

    /**
     * Puts the entry cursor before the key and moves to the next entry. A forward search then
     * checks that this row matches every key column. A reverse search returns true as soon as the
     * seek lands on a valid entry.
     */
    protected boolean findEntry(Object[] entryValues, boolean forward,
            ColumnMatcher valueMatcher)
            throws Exception
    {
        if (!seekEntry(entryValues, forward)) return false;
        if (!forward) return true;
        return currentRowMatchesEntry(entryValues, valueMatcher);
    }

    @Override
    public boolean findNextRowMatching(Map<String, Object> rowPattern, boolean forward,
            ColumnMatcher valueMatcher, Object entryValues)
            throws Exception
    {
        Object[] entry = (Object[]) entryValues;
        if ((entry != null) && isAtBoundary(forward))
        {
            if (!seekEntry(entry, true))
            {
                return false;
            }

            // If the pattern has as many entries as the index has columns, it is used as it is.
            // Otherwise a pattern is built from the converted entry values of the index columns
            // alone. Example: with an index on A and B and the pattern {A, B, C}, the entry
            // pattern is {A, B}, rows are walked while A and B match, and the first row that also
            // matches C wins.
            IndexData idx = indexDefinition.getIndexData();
            Map<String, Object> entryPattern;
            if (rowPattern.size() == idx.getColumns().size())
            {
                entryPattern = rowPattern;
            }
            else
            {
                entryPattern = new HashMap<>();
                for (IndexData.ColumnDescriptor col : idx.getColumns())
                {
                    entryPattern.put(col.getColumnName(), entry[col.getColumnIndex()]);
                }
            }
            while (currentRowMatches(entryPattern, valueMatcher))
            {
                // When the two patterns are the same object, the second test would only repeat the
                // first.
                if ((rowPattern == entryPattern) ||
                        (currentRowMatches(rowPattern, valueMatcher)))
                {
                    return true;
                }

                // The walk stops at the first row that leaves the key, or at the end of the rows.
                if (!moveToNextRow(forward))
                {
                    break;
                }
            }

            return false;
        }
        return super.findNextRowMatching(rowPattern, forward, valueMatcher, entry);
    }

    /**
     * Reads only the index columns of the current row and compares each with the key value at that
     * column's index position. Every column has to match, and null key values go to the matcher
     * unchanged.
     */
    private boolean currentRowMatchesEntry(Object[] searchValues,
            ColumnMatcher valueMatcher)
            throws Exception
    {
        Row row = selectColumns(getFieldNames());
        for (IndexData.ColumnDescriptor idxCol : getIndex().getColumns())
        {
            String colName = idxCol.getColumnName();
            Object entryValue = searchValues[idxCol.getColumnIndex()];
            Object rowValue = row.get(colName);
            if (!valueMatcher.matches(getTable(), colName, entryValue,
                    rowValue))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * With checkCursorStatus set, an entry whose row id is not valid counts as not found. In that
     * case the base position is not updated, even though the entry cursor has already moved.
     * Without the flag, the position is restored to whatever entry was reached.
     */
    private boolean seekEntry(Object[] entryValues, boolean checkCursorStatus)
            throws Exception
    {
        indexDefinition.beforeEntry(entryValues);
        IndexData.Entry foundKey = indexDefinition.getNextEntry();
        
        if (checkCursorStatus && 
            (!((RowId)foundKey.getRowId()).isValid()))
        {
            return false;
        }
        restorePosition(new IndexCursor.IndexPosition(foundKey));
        return true;
    }

    /**
     * Turns a single column value into index entry values, so base searches can call keepSearching
     * with them.
     */
    @Override
    protected Object createSearchContext(ColumnMeta fieldEditor, Object entryValue)
    {
        return indexDefinition.getIndexData().toEntryValues(
                fieldEditor.getColumn(), entryValue);
    }

    @Override
    protected Object createSearchContext(Map<String, Object> rowPattern)
    {
        return indexDefinition.getIndexData().toEntryValues(rowPattern);
    }

    /**
     * Given entry values, the search stops as soon as the current row no longer matches the key on
     * every index column.
     */
    @Override
    protected boolean keepSearching(ColumnMatcher valueMatcher, Object searchObject)
            throws Exception
    {
        if (searchObject instanceof Object[])
        {
            return currentRowMatchesEntry((Object[]) searchObject, valueMatcher);
        }
        // can't do optimized determination that row does not match
        return true;
    }

    private Object[] convertKey(Object[] rowValues)
            throws Exception
    {
        return indexDefinition.getIndexData().toEntryValues(rowValues);
    }

    /**
     * Moves the entry cursor one step in the scan direction. If the entry reached equals the far
     * bound's entry, the move ran off the range, and the bound itself is returned instead of a new
     * position.
     */
    @Override
    protected AbstractCursor.ScanPosition findAnotherPosition(TableReader.ScanState rowState, AbstractCursor.ScanPosition curPos, boolean moveNext)
            throws Exception
    {
        IndexCursor.IndexBounds bounds =
                (IndexCursor.IndexBounds) getBoundaries(moveNext);
        IndexCursor.IndexPosition boundsEntry =
                (IndexCursor.IndexPosition) bounds.getSecond();
        IndexData.Entry entryKey = bounds.currentKey();
        if (!entryKey.equals(boundsEntry.key()))
        {
            // move was successful, create new position
            return new IndexCursor.IndexPosition(entryKey);
        }
        // no move occurred, keep same position
        return boundsEntry;
    }

    @Override
    protected ColumnMatcher defaultMatcher()
    {
        // Unique indexes get CaseInsensitiveColumnMatcher. All others get SimpleColumnMatcher.
        return (getIndex().isUnique() ? CaseInsensitiveColumnMatcher.INSTANCE :
                SimpleColumnMatcher.INSTANCE);
    }

    /**
     * Positioned at the first entry matching keys when constructed, and hasRow and rowValid start
     * from that lookup. The lookup uses the cursor's matcher, while advance uses matcherRef.
     * Exceptions from the lookup are rethrown wrapped by Helpers.runtimeWrap.
     */
    final class RangeIterator extends AbstractCursor.ResultIterator
    {

        private final Object[] keys;

        public RangeIterator(IndexCursor cursor, Collection<String> columnNames,
                Object[] keys, ColumnMatcher matcher)
        {
            super(cursor, columnNames, false, true, matcher);

            this.keys = keys;
            try
            {
                this.hasRow = ((IndexCursor) cursorRef).findEntry(keys, true, cursorRef.matcher);
                this.rowValid = hasRow;
            }
            catch (Exception e)
            {
                throw Helpers.runtimeWrap(e);
            }

        }

        /**
         * Each step moves to the next row and ends the iteration at the first row whose index
         * columns stop matching keys, so only the unbroken run of matching rows is returned.
         */
        @Override
        protected boolean advance() throws Exception
        {
            return (cursorRef.hasNextRow() && ((IndexCursor) cursorRef).currentRowMatchesEntry(keys, matcherRef));
        }
    }

    /**
     * Pairs a scan's start and end positions with the entry-cursor move that goes from the start
     * toward the end.
     */
    abstract class IndexBounds extends AbstractCursor.PositionPair
    {

        protected IndexCursor owner;

        protected IndexBounds(IndexCursor owner)
        {
            this.owner = owner;
        }

        /**
         * Moves the entry cursor one step and returns the entry reached, so each call changes the
         * position.
         */
        public abstract IndexData.Entry currentKey()
                throws Exception;
    }

    /**
     * Forward scans run from the first position to the last and step with getNextEntry.
     */
    final class ForwardBounds extends IndexCursor.IndexBounds
    {

        public ForwardBounds(IndexCursor owner)
        {
            super(owner);
        }

        @Override
        public AbstractCursor.ScanPosition getFirst()
        {
            return owner.getFirstPosition();
        }

        @Override
        public AbstractCursor.ScanPosition getSecond()
        {
            return owner.getLastPosition();
        }

        @Override
        public IndexData.Entry currentKey() throws Exception
        {
            return owner.indexDefinition.getNextEntry();
        }
    }

    /**
     * Mirror of ForwardBounds: starts at the last position, ends at the first, and steps with
     * getPreviousEntry.
     */
    final class ReverseBounds extends IndexCursor.IndexBounds
    {

        public ReverseBounds(IndexCursor owner)
        {
            super(owner);
        }

        @Override
        public AbstractCursor.ScanPosition getFirst()
        {
            return owner.getLastPosition();
        }

        @Override
        public AbstractCursor.ScanPosition getSecond()
        {
            return owner.getFirstPosition();
        }

        @Override
        public IndexData.Entry currentKey() throws Exception
        {
            return owner.indexDefinition.getPreviousEntry();
        }
    }

    /**
     * Position which keeps track of the current index entry location.
     */
    static final class IndexPosition extends AbstractCursor.ScanPosition
    {

        /** Current entry */
        private final IndexData.Entry key;
        
        public IndexPosition(IndexData.Entry key)
        {
            this.key = key;
        }

        /**
         * The row id of the wrapped entry is what the base cursor uses to identify the row.
         */
        @Override
        public RowId getPositionKey()
        {
            return key().getRowId();
        }

        public IndexData.Entry key()
        {
            return key;
        }

        /**
         * Casts without a check, so it must only be compared with another IndexPosition. Two
         * positions are equal when their entries are equal.
         */
        @Override
        protected boolean equalsPosition(Object obj)
        {
            IndexCursor.IndexPosition other =
                    (IndexCursor.IndexPosition) obj;
            return key().equals(other.key());
        }

        @Override
        public String toString()
        {
            return "Entry = " + key();
        }
    }
}
