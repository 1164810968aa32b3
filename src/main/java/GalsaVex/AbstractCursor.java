package GalsaVex;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Base cursor over a table, keeping the current and the previous scan position.
 *
 */
public abstract class AbstractCursor
        extends BasePropertySet<Row>
        implements RowCursor
{

    // Data members

    private final CursorKey cursorId;
    private final TableReader engine;
    private final TableReader.ScanState scanState;

    private final ScanPosition firstPosition;
    private final ScanPosition lastPosition;

    /** Previous scan position. */
    protected ScanPosition prevPosition;
    /** Current scan position. */
    protected ScanPosition curPosition;

    /** Matcher to use for cursor operations.  */
    protected ColumnMatcher matcher = SimpleColumnMatcher.INSTANCE;

    // Constructor

    /**
     * Base constructor.
     *
     * @param cursorId Cursor key, used to create {@link CursorSavepoint}s and check whether they are valid for this instance
     * @param engine Table reader the cursor works on
     * @param firstPosition Position of the starting boundary
     * @param lastPosition Position of the ending boundary
     */
    protected AbstractCursor( CursorKey cursorId, TableReader engine, ScanPosition firstPosition, ScanPosition lastPosition )

            throws Exception

    {

        this.cursorId = cursorId;
        this.engine = engine;
        // A single scan state serves every move of this cursor. Each move resets it before use.
        this.scanState = engine.createScanState();

        this.firstPosition = firstPosition;
        this.lastPosition = lastPosition;

        // Current and previous positions start equal, so there is nothing to recover yet.
        curPosition = firstPosition;
        prevPosition = firstPosition;
    }

    protected void logMessage( int level, String message )
    {
        engine.log( level, message );
    }

    // Static methods

    /**
     * Creates a new cursor over the given {@code table} instance.
     *
     * @param table Table to iterate over
     *
     * @throws Exception If the cursor cannot be created
     */
    public static AbstractCursor create( TableReader table )

            throws Exception

    {

        // Always builds a RowIdCursor, whatever kind of table is given.
        return new RowIdCursor( table );
    }

    /** Returns the scan state of this cursor. */
    public TableReader.ScanState getStatistics()
    {
        return scanState;
    }

    /**
     * Returns the table this cursor works on.
     *
     * @return the table being scanned (iterated over)
     */
    @Override
    public AccessTable getTable()
    {
        return engine;
    }

    /**
     * Sets the matcher of the cursor.
     *
     * @param matcher matcher to use; the default one when null
     */
    @Override
    public void setColumnMatcher( ColumnMatcher matcher )
    {
        if( matcher == null )
            matcher = defaultMatcher();

        this.matcher =  matcher;
    }
    /** Returns the default matcher. */
    protected ColumnMatcher defaultMatcher()
    {
        return SimpleColumnMatcher.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public CursorHandle getHandle()
    {
        // The handle records this cursor's key. setHandle rejects it on a cursor with another
        // table or index number.
        return new CursorSavepoint( cursorId, curPosition, prevPosition );
    }

    /** {@inheritDoc} */
    @Override
    public void setHandle( CursorHandle savepoint )
            throws Exception
    {
        // A handle of another implementation fails this cast.
        restoreSavepoint( (CursorSavepoint)savepoint );
    }

    /** Restore state to the position described by the given savepoint. */
    private void restoreSavepoint( CursorSavepoint savepoint )

            throws Exception

    {

        if( !cursorId.equals( savepoint.getCursorId() ) )
        {
            throw Helpers.illegalArgumentError( "Savepoint " + savepoint + " is not valid " + "for this cursor with id " + cursorId );
        }

        // No change is made when both positions already match.
        restorePosition( (ScanPosition)savepoint.getCurrentPosition(), (ScanPosition)savepoint.getPreviousPosition() );
    }

    /** Returns the position of the starting boundary. */
    protected ScanPosition getFirstPosition()
    {
        return firstPosition;
    }

    /** Returns the position of the ending boundary. */
    protected ScanPosition getLastPosition()
    {
        return lastPosition;
    }

    /**
     * Moves the cursor to the starting boundary of a forward scan.
     */
    @Override
    public void reset()
    {
        resetPosition( true );
    }

    /**
     * Moves the cursor to the starting boundary of a backward scan.
     */
    public void moveLast()
    {
        resetPosition( false );
    }

    /**
     * Checks the boundary of a forward scan, see {@link #isAtBoundary(boolean)}.
     */
    public boolean moveNext()
            throws Exception
    {
        // This moves only at the starting boundary, and only through recoverPosition in the
        // backward direction.
        return isAtBoundary( true );
    }

    /**
     * Checks the boundary of a backward scan, see {@link #isAtBoundary(boolean)}.
     */
    public boolean movePrevious()
            throws Exception
    {
        return isAtBoundary( false );
    }

    /**
     * Returns true if the cursor is at the starting boundary for the given direction and
     * the previous position cannot be recovered in the opposite direction.
     *
     * @param forward scan direction
     */
    protected boolean isAtBoundary( boolean forward )
            throws Exception
    {

        // Away from the starting boundary this is false without moving. At the boundary it tries
        // to recover in the opposite direction and is true only if that fails.
        return(
                getBoundaries( forward ).getFirst().equals( curPosition ) ?
                        !recoverPosition( ! forward ) :
                        false
        );
    }

    /**
     * Indicates whether the scan is currently positioned on a valid row.
     *
     * @throws Exception if there is a problem determining current scan state
     */
    public boolean hasCurrent()
            throws Exception
    {
        // The scan state must be positioned on the current key before its validity is read.
        TableReader.checkPosition( scanState,
                  (RowId)curPosition.getPositionKey() );
        return scanState.isCurrentRowValid();
    }

    /**
     * Moves the cursor to the starting boundary of the given direction.
     *
     * @param forward boolean indicating whether cursor direction is forward.
     */
    protected void resetPosition( boolean forward )
    {
        curPosition = getBoundaries( forward ).getFirst();
        // Previous equals current, so a later recoverPosition from here goes nowhere new.
        prevPosition = curPosition;

        scanState.reset();
    }

    /**
     * Returns an iterator over the rows, scanning forward from the start.
     */
    @Override
    public Iterator<Row> iterator()
    {
        // Always starts forward from the starting boundary and returns all columns.
        return new RowIterator( this, null, true, true );
    }

    /**
     * Returns a new builder for iterators over this cursor.
     */
    public IterableBuilder newIterable()
    {
        return new IterableBuilder( this );
    }

    /**
     * Returns a new {@link Iterator} for this cursor, configured by the given builder.
     *
     * @param spec Specification of how the iterator should be created.
     */
    public Iterator<Row> iterator( IterableBuilder spec )
    {
        switch( spec.getMatchType() )
            {
            // SIMPLE is the only match type handled. Any other value throws.
            case SIMPLE :
                return new RowIterator( this, spec.getColumnNames(), spec.isReset(), spec.isForward() );
            default :
                throw Helpers.runtimeMessage( "Unknown match type " + spec.getMatchType() );
            }
    }

    /**
     * Deletes the current row.  Note that the cursor position is not advanced to the next row.
     *
     * @throws Exception Error deleting row
     */
    public void deleteRow()
            throws Exception
    {
        // The cursor keeps the deleted row's key. The next move starts from there.
        engine.deleteRow( scanState, (RowId)curPosition.getPositionKey() );
    }

    /**
     * Updates the current row with the given values.
     *
     * @throws Exception Error performing update
     */
    @Override
    public Object[] execute( Object... vals )

            throws Exception

    {

        return engine.updateRow( scanState,
                                           (RowId)curPosition.getPositionKey(), vals );
    }

    /**
     * Returns the next row with all columns, or null if there is none.
     *
     * @throws Exception Error retrieving next row
     */
    @Override
    public Row next()
            throws Exception
    {
        return nextRecord( (Collection<String>)null );
    }

    /**
     * Returns the next row with the given columns, or null if there is none.
     *
     * @param cols columns to return; all columns when null
     * @throws Exception Error retrieving next row
     */
    public Row nextRecord( Collection<String> cols )
            throws Exception
    {
        return fetchNext( cols, true );
    }

    /**
     * Moves to the next row in the given direction and returns it, or null if there is none.
     *
     * @throws Exception
     */
    private Row fetchNext( Collection<String> cols, boolean forward )

            throws Exception

    {

        return(
                moveToNextRow( forward ) ?
                        selectColumns( cols ) : null
        );
    }

    /**
     * Moves forward to the next row.
     * @throws Exception Error moving the cursor
     *
     * @return <code>true</code> - the cursor is on a row
     * <br><code>false</code> - no more rows are available
     */
    public boolean hasNextRow()
            throws Exception
    {
        return moveToNextRow( true );
    }

    /**
     * Moves to the next row in the given direction.
     *
     * @return boolean true if the cursor is on a row
     */
    protected boolean moveToNextRow( boolean forward )
            throws Exception
    {
        // At the ending boundary, the move is retried from the previous position. This fails once
        // the scan state reports the scan has ended.
        if( curPosition.equals( getBoundaries( forward ).getSecond() ) )
            {
            return recoverPosition( forward );
            }

        return moveToAnotherRow( forward );
    }

    /**
     * Makes the given position current and the current one previous, unless nothing changes.
     *
     * @param start Position to become current.
     */
    protected void restorePosition( ScanPosition start )
            throws Exception
    {
        // Here the old current position is compared as the previous one. A move happens unless
        // start equals current and current equals previous.
        restorePosition( start, curPosition );
    }

    /**
     * Applies the given positions unless both are already set.
     *
     * @param curPosition Position to become current.
     * @param prevPosition Position compared with the previous one.
     * @see #applyPosition(ScanPosition, ScanPosition)
     */
    protected final void restorePosition( ScanPosition curPosition, ScanPosition prevPosition )
            throws Exception
    {

        // When both positions already match, the scan state is kept as it is.
        if( ! curPosition.equals( this.curPosition ) || ! prevPosition.equals( this.prevPosition ) )
            applyPosition( curPosition, prevPosition );
    }

    /**
     * <p>Makes the given position current; the current one becomes the previous one.</p>
     *
     * @param curPosition Position to become current
     * @param prevPosition unused
     */
    protected void applyPosition( ScanPosition curPosition, ScanPosition prevPosition )
            throws Exception
    {

        // The prevPosition argument is not used. The old current position becomes previous.
        this.prevPosition = this.curPosition;
        this.curPosition = curPosition;

        scanState.reset();
    }

    /**
     * <p>Goes back to the previous position and moves on from there.</p>
     *
     * @param forward boolean indicating whether we're scanning forward or backwards.
     * @return false if the scan has ended, else the result of the move.
     */
    private boolean recoverPosition( boolean forward )
            throws Exception
    {

        if( isScanEnded() )
            return false;

        // Swaps back: previous becomes current and the old current becomes previous. The move then
        // continues from there.
        restorePosition( prevPosition );
        return moveToAnotherRow( forward );
    }

    /**
     * Moves one position in the given direction, returning false
     * if the ending boundary has been reached.
     *
     * @param forward boolean indicating whether direction is forward.
     */
    private boolean moveToAnotherRow( boolean forward )
            throws Exception
    {
        // Reset before findAnotherPosition, which receives this scan state.
        scanState.reset();

        prevPosition = curPosition;
        curPosition = findAnotherPosition( scanState, curPosition, forward );

        // The scan state is positioned even when the new position is the ending boundary.
        TableReader.positionAt( scanState, (RowId)curPosition.getPositionKey() );
        // Landing on the ending boundary gives false, with the cursor left on it.
        return ! curPosition.equals( getBoundaries( forward ).getSecond() );
    }

    // Value matching overrides

    /** {@inheritDoc} */
    @Override
    public boolean matchesValue( ColumnMeta column, Object value )
            throws Exception
    {
        return findRowMatching( (ColumnMeta)column, value );
    }

    /**
     * Searches forward from the start for a row whose column matches the value.
     */
    public boolean findRowMatching( ColumnMeta column, Object value )

            throws Exception

    {

        return findRowMatching(
                column,
                value,
                true,
                true,
                matcher,
                createSearchContext( column, value )
        );
    }

    /**
     * Searches for a row whose column matches the value. The position is restored when nothing is found.
     *
     * @param column column to search for.
     * @param value Value to match.
     * @param reposition whether to start at the boundary of the direction.
     * @param direction boolean indicating the direction in which to search.
     * @param matcher matcher used to qualify the search.
     * @param context search context
     * @return whether a row was found
     */
    protected boolean findRowMatching(
            ColumnMeta column,
            Object value,
            boolean reposition,
            boolean direction,
            ColumnMatcher matcher,
            Object context )

            throws Exception

    {

        boolean		success = false;

        // Saved so that a failed search, including one ending in an exception, leaves the cursor
        // where it was.
        ScanPosition	curPosition0 = curPosition;
        ScanPosition	prevPosition0 = prevPosition;

        try
        {
            if( reposition )
                resetPosition( direction );

            success = findNextRowMatching( column, value, direction, matcher, context );

            return( success );
        }
        finally
        {
            if( ! success )
            {
                try
                {
                    restorePosition( curPosition0, prevPosition0 );
                }
                catch( IOException e )
                {
                    // Only an IOException from restoring is logged. Any other exception thrown
                    // here replaces the one in flight.
                    logMessage( 1, "Failed restoring position" + e );
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean matchesRow( Map<String, Object> row )

            throws Exception

    {

        return findRowMatching(
                row,
                true,
                true,
                matcher,
                createSearchContext( row )
        );
    }

    /**
     * Searches for a row matching the given values. The position is restored when nothing is found.
     *
     * @param row row to search for.
     * @param reposition whether to start at the boundary of the direction.
     * @param forward boolean indicating the direction in which to search.
     * @param matcher matcher used to qualify the search.
     * @param context search context
     * @return boolean indicating whether the searched value was found
     */
    protected boolean findRowMatching(
            Map<String, Object> row,
            boolean reposition,
            boolean forward,
            ColumnMatcher matcher,
            Object context )

            throws Exception

    {

        boolean		success = false;

        // Saved so that a failed search, including one ending in an exception, leaves the cursor
        // where it was.
        ScanPosition	curPosition0 = curPosition;
        ScanPosition	prevPosition0 = prevPosition;

        try
        {
            if( reposition )
                resetPosition( forward );

            success = findNextRowMatching( row, forward, matcher, context );

            return( success );
        }
        finally
        {
            if( ! success )
            {
                try
                {
                    restorePosition( curPosition0, prevPosition0 );
                }
                catch( IOException e )
                {
                    logMessage( 1, "Failed restoring position" + e );
                }
            }
        }
    }

    /**
     * See if the current row matches.
     *
     * @param column the column to check
     * @param value the value to check
     * @return boolean indicating whether the column matches the value
     *
     */
    protected boolean currentRowMatches( ColumnMeta column, Object value, ColumnMatcher matcher )

            throws Exception

    {

        return matcher.matches(
                getTable(),
                column.getName(),
                value,
                getColumnValue( column ) );
    }

    /**
     * See if the current row matches.
     *
     * @param row the values to look for
     * @param matcher the matcher to use
     * @return boolean indicating whether the row matches
     *
     */
    protected boolean currentRowMatches( Map<String, Object> row, ColumnMatcher matcher )

            throws Exception

    {

        // Only the searched columns are fetched. A missing column makes the sizes differ and the
        // row fails. Example: searching {a, b} when only a is returned gives 1 against 2.
        Row		curRow = selectColumns( row.keySet() );
        String	colName;

        if( row.size() != curRow.size() )
            return( false );

        for( Map.Entry<String, Object> col : curRow.entrySet() )
        {
            colName = col.getKey();

            if( ! matcher.matches(
                    getTable(),
                    colName,
                    row.get( colName ),
                    col.getValue() ) )
                return( false );
        }

        return( true );
    }

    /**
     * Moves on from the current position until a row whose column matches the value is found.
     *
     * @param column the column to search for
     * @param value the value to search for
     * @param forward boolean indicating whether we're searching forward.
     * @return boolean indicating whether the searched value was found
     *
     */
    public boolean findNextRowMatching(
            ColumnMeta column,
            Object value,
            boolean forward,
            ColumnMatcher matcher,
            Object context )

            throws Exception

    {

        // Ends at the ending boundary or when keepSearching returns false. The cursor is left on
        // the last row examined.
        while( moveToNextRow( forward ) )
            {
            if( currentRowMatches(
                    column,
                    value,
                    matcher ) )
                return( true );
            else if( ! keepSearching(
                    matcher,
                    context ) )
                break;
            }

        return( false );
    }

    /**
     * Moves on from the current position until a row matching the values is found.
     *
     * @param row row values to search for
     * @param forward boolean indicating whether the method should search forward
     * @param matcher matcher used for the search
     * @return boolean indicating whether the row was found
     *
     */
    public boolean findNextRowMatching(
            Map<String, Object> row,
            boolean forward,
            ColumnMatcher matcher,
            Object context )

            throws Exception

    {

        while( moveToNextRow( forward ) )
            {
            if( currentRowMatches( row, matcher ) )
                return( true );
            else if( ! keepSearching(
                    matcher,
                    context ) )
                break;
            }

        return( false );
    }

    /** Returns a context object for a search; none by default. */
    protected Object createSearchContext( ColumnMeta column, Object value )
    {
        return null;
    }

    /** Returns a context object for a search; none by default. */
    protected Object createSearchContext( Map<String, Object> values )
    {
        return null;
    }

    /**
     * Called after a row failed to match; returning false stops the search.
     *
     * @param matcher The matcher being used to qualify the search.
     * @param context Search context
     *
     * @return whether to continue searching; always true here
     *
     */
    protected boolean keepSearching( ColumnMatcher matcher, Object context )
            throws Exception
    {
        // Subclasses can stop a search early using the object from createSearchContext.
        return true;
    }

    /**
     * Returns all columns of the current row.
     *
     * @throws Exception Error fetching the current row
     *
     */
    @Override
    public Row current()
            throws Exception
    {
        return selectColumns( (Collection<String>)null );
    }

    /**
     * Returns the given columns of the current row.
     * @param desiredColumns List of columns to return
     * @throws Exception Error fetching the current row
     */
    @Override
    public Row selectColumns( Collection<String> desiredColumns )

            throws Exception

    {

        return engine.getRow(
                scanState,
                (RowId)curPosition.getPositionKey(),
                desiredColumns );
    }

    /** {@inheritDoc} */
    @Override
    public Object getValue( ColumnMeta column )
            throws Exception
    {
        return getColumnValue( (ColumnMeta)column );
    }

    /**
     * Returns the value of the given column in the current row.
     *
     * @param column the column for which to return the value
     * @exception Exception
     */
    public Object getColumnValue( ColumnMeta column )
            throws Exception
    {
        return engine.getValue(
                scanState,
                (RowId)curPosition.getPositionKey(),
                column );
    }

    /**
     * Returns whether the scan has ended.
     */
    protected boolean isScanEnded()
    {
        return scanState.isEnded();
    }

    /**
     * Returns true if the current key is a valid row key while the cursor has no current row
     * and neither boundary check holds.
     */
    protected boolean hasMoreRows()
            throws Exception
    {
        // moveNext and movePrevious can move the cursor at a starting boundary, so this check is
        // not free of side effects.
        return((RowId)curPosition.getPositionKey()).isValid() && ! hasCurrent() && ! moveNext() && ! movePrevious();
    }

    @Override
    public String toString()
    {
        return(
                getClass().getSimpleName() + " CurPosition " + curPosition + ", PrevPosition " + prevPosition
        );
    }

    // Abstract methods

    /**
     * Returns the position next to the given one in the given direction.
     *
     * @param scanState scan state
     * @param pos position to move from
     * @param forward scan direction
     */
    protected abstract ScanPosition findAnotherPosition( TableReader.ScanState scanState, ScanPosition pos, boolean forward )

            throws Exception

    ;

    /**
     * Returns the start and end positions of a scan in the given direction.
     *
     * @param direction scan direction
     */
    protected abstract PositionPair getBoundaries( boolean direction );

    /**
     * Start and end positions of a scan.
     */
    public abstract class PositionPair
    {
        /** Protected constructor. */
        protected PositionPair()
        {}

        /** Returns the first position. */
        public abstract ScanPosition getFirst();

        /** Returns the second position. */
        public abstract ScanPosition getSecond();
    }

    /**
     * Immutable container for a cursor id and its current and previous positions.
     *
     */
    public static final class CursorSavepoint
            implements RowCursor.CursorHandle
    {

        // Data members

        private final CursorKey owner;
        private final ScanPosition curPosition;
        private final ScanPosition prevPosition;

        // Constructor

        /**
         * Public constructor.
         *
         * @param owner key of the owning cursor
         * @param curPosition Position to be current
         * @param prevPosition Position to be previous
         */
        public CursorSavepoint( CursorKey owner, ScanPosition curPosition, ScanPosition prevPosition )
        {
            this.owner = owner;
            this.curPosition = curPosition;
            this.prevPosition = prevPosition;
        }

        /** Returns the owner ID of this savepoint. */
        public CursorTag getCursorId()
        {
            return owner;
        }

        /** Returns the current position. */
        public CursorFlag getCurrentPosition()
        {
            return curPosition;
        }

        /** Returns the previous position. */
        public CursorFlag getPreviousPosition()
        {
            return prevPosition;
        }

        // Object overrides

        @Override
        public String toString()
        {
            return(
                    getClass().getSimpleName() + " " + owner + " " +
                            "CurPosition " + curPosition + ", PrevPosition " + prevPosition );
        }
    }

    /**
     * Scan position; equal positions have the same class and pass {@link #equalsPosition(Object)}.
     *
     */
    public abstract static class ScanPosition
            implements RowCursor.CursorFlag
    {

        /** Protected constructor. */
        protected ScanPosition()
        {}

        /** Returns the key of the position. */
        public abstract RowId getPositionKey();

        @Override
        public final int hashCode()
        {
            // Equal positions must have equal keys for this hash to agree with equals.
            return getPositionKey().hashCode();
        }

        @Override
        public final boolean equals( Object obj )
        {
            // Positions of different classes are never equal, even with the same key.
            return (
                    this == obj ||
                            ( obj != null &&
                                    getClass() == obj.getClass() &&
                                    equalsPosition( obj ) ) );
        }

        /**
         * Type-specific equivalence test.
         *
         * @param obj Object of the same class to test against
         */
        protected abstract boolean equalsPosition( Object obj );
    }

    /**
     * Key identifying a cursor by table number and index number (-1 without an index).
     *
     */
    public static final class CursorKey
            implements RowCursor.CursorTag
    {

        // Data members

        private final int cursorNumber;
        private final int keyNumber;

        // Constructor

        /**
         * Creates a new key from the table and index given.
         *
         * @param table Table to iterate over
         * @param index Index to iterate over, or null
         */
        public CursorKey( TableReader table, Index index )
        {
            cursorNumber = table.getTableNumber();
            // -1 marks a cursor without an index, so it never equals an index cursor on the same
            // table.
            keyNumber = index != null ?
                    index.getNumber() : -1;
        }

        // Object overrides

        @Override
        public int hashCode()
        {
            // Keys that differ only by index share a hash but remain unequal.
            return cursorNumber;
        }

        @Override
        public boolean equals( Object obj )
        {
            return(
                    this == obj ||
                            ( obj != null &&
                                    getClass() == obj.getClass() &&
                                    cursorNumber == ( (CursorKey)obj ).cursorNumber &&
                                    keyNumber == ( (CursorKey)obj ).keyNumber ) );
        }

        @Override
        public String toString()
        {
            return(
                    getClass().getSimpleName() + " " + cursorNumber + ":" + keyNumber );
        }
    }

    // Nested types

    /**
     * Generic row iterator over a cursor.
     *
     */
    public abstract class ResultIterator
            extends BaseIterator
    {

        // Data members

        /** The columns to return. */
        protected final Collection<String> columns;

        /** Scan direction. */
        protected final boolean fetchAll;

        /** The matcher. */
        protected final ColumnMatcher matcherRef;

        /** Whether a row is available; null when not yet known. */
        protected Boolean hasRow;

        /** Whether the cursor is on a row that can be removed. */
        protected boolean rowValid;

        /** The cursor iterated over. */
        protected AbstractCursor cursorRef;

        // Constructor

        /**
         * Creates an iterator over the given cursor.
         *
         * @param cursor cursor iterated over
         * @param columns Columns to return in each row
         * @param prefetch whether to reset the cursor to the start first
         * @param fetchAll scan direction
         * @param matcher matcher to use; the cursor's one when null
         */
        protected ResultIterator(
                AbstractCursor cursor,
                Collection<String> columns,
                boolean prefetch,
                boolean fetchAll,
                ColumnMatcher matcher )

        {

            this.cursorRef = cursor;
            this.columns = columns;
            this.fetchAll = fetchAll;
            // The cursor's matcher is taken once, here. A later setColumnMatcher does not change it.
            this.matcherRef = matcher != null ? matcher : cursorRef.matcher;

            try
            {

                // Without prefetch, a cursor already on a row makes that row the first one
                // returned.
                if( prefetch )
                    reset();
                else if( cursorRef.hasMoreRows() )
                {
                    rowValid = true;
                    hasRow = true;
                }
            }
            catch( Exception e )
            {
                throw Helpers.initializationError( e );
            }
        }

        protected abstract boolean advance()
                throws Exception;

        /** {@inheritDoc} */
        @Override
        public boolean hasNext()
        {
            // hasRow is null until the next row is looked up. This means each row advances the
            // cursor once, however often hasNext is called.
            if( hasRow == null )
            {
                try
                {
                    hasRow = advance();
                    rowValid = hasRow;
                }
                catch( Exception e )
                {
                    throw Helpers.wrapWithMessage( e, "Error advancing cursor." );
                }
            }

            return( hasRow );
        }

        /** Returns the next row. */
        public Row nextRow()
        {
            if( ! hasNext() )
                throw Helpers.runtimeMessage( "No such element." );

            try
            {
                Row row = cursorRef.selectColumns( columns );

                // Cleared so that the next hasNext advances the cursor.
                hasRow = null;

                return( row );
            }
            catch( Exception e )
            {
                throw Helpers.wrapWithMessage( e, "Error advancing cursor." );
            }
        }

        /** {@inheritDoc} */
        @Override
        public void remove()
        {
            // rowValid stops a second remove on the same row. Deleting does not move the cursor.
            try
            {
                // Check current state.
                if( ! rowValid )
                    throw Helpers.illegalStateMessage( "Not at valid row" );

                // Remove the row.
                cursorRef.deleteRow();

                // Update state.
                rowValid = false;
            }
            catch( Exception e )
            {
                throw Helpers.runtimeWrap( e );
            }
        }

        /** {@inheritDoc} */
        @Override
        public void reset()
        {
            // Moves to the starting boundary of the direction given by fetchAll.
            cursorRef.resetPosition( fetchAll );
        }

        /** {@inheritDoc} */
        @Override
        public Object next()
        {
            return nextRow();
        }
    }

    /** Row iterator moving the cursor row by row. */
    final class RowIterator
            extends ResultIterator
    {

        // Constructor

        /** Basic constructor. */
        public RowIterator( AbstractCursor cursor, Collection<String> columns, boolean prefetch, boolean fetchAll )
        {
            super( cursor, columns, prefetch, fetchAll, null );
        }

        // ResultIterator methods

        @Override
        protected boolean advance()
                throws Exception
        {
            // fetchAll is passed as the direction.
            return cursorRef.moveToNextRow( fetchAll );
        }
    }
}
