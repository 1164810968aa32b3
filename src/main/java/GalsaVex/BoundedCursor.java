/*
 * Tracks a position, limit, capacity and optional mark over a range of indexes, and hands out
 * indexes to subclasses. Every setter keeps 0 <= position <= limit <= capacity, and the mark is
 * either -1 (unset) or no greater than position. Moving the position or limit below the mark
 * discards the mark. Subclasses call takeIndex or takeIndexes to consume slots from the current
 * position, and checkIndex or checkRange for absolute access. Both kinds of access are bounded by
 * the limit, not the capacity.
 */
package GalsaVex;

public abstract class BoundedCursor {
	private int markPosition = -1;
	private int position = 0;
	private int limit;
	private int capacity;

    BoundedCursor(int mark, int position, int limit, int capacity)
    throws Exception {
        // Capacity is stored before setLimit and setPosition run, because each of them validates
        // against the field set just before it. A mark greater than the given position is
        // rejected, while any negative mark just leaves the mark unset.
        if(capacity < 0) {
        	throw Helpers.illegalArgumentDefault();
        } else {
            this.capacity = capacity;
            this.setLimit(limit);
            this.setPosition(position);
            if(mark >= 0) {
                if(mark > position) {
                	throw Helpers.illegalArgumentDefault();
                }

                this.markPosition = mark;
            }

        }
    }

    public final int getCapacity() {
        return this.capacity;
    }

    public final int getPosition() {
        return this.position;
    }

    public final BoundedCursor setPosition(int newPosition)
    throws Exception {
        // Accepts 0 up to the limit inclusive. A mark beyond the new position is discarded, so
        // reset can never move the position forward.
        if(newPosition <= this.limit && newPosition >= 0) {
            this.position = newPosition;
            if(this.markPosition > this.position) {
                this.markPosition = -1;
            }

            return this;
        } else {
        	throw Helpers.illegalArgumentDefault();
        }
    }

    public final int getLimit() {
        return this.limit;
    }

    public final BoundedCursor setLimit(int newLimit)
    throws Exception {
        // Shrinking the limit clamps the position to it. For example, position 8 with a new limit
        // of 5 gives position 5, and any mark above 5 is dropped.
        if(newLimit <= this.capacity && newLimit >= 0) {
            this.limit = newLimit;
            if(this.position > this.limit) {
                this.position = this.limit;
            }

            if(this.markPosition > this.limit) {
                this.markPosition = -1;
            }

            return this;
        } else {
        	throw Helpers.illegalArgumentDefault();
        }
    }

    public final BoundedCursor mark() {
        this.markPosition = this.position;
        return this;
    }

    /**
     * Throws when no mark is set, including after clear, flip, rewind, or a setter that discarded
     * the mark.
     */
    public final BoundedCursor reset()
    throws Exception {
        int mark = this.markPosition;
        if(mark < 0) {
        	throw Helpers.illegalArgumentDefault();
        } else {
            this.position = mark;
            return this;
        }
    }

    public final BoundedCursor clear() {
        this.position = 0;
        this.limit = this.capacity;
        this.markPosition = -1;
        return this;
    }

    /**
     * Makes the span just filled readable: after filling 6 slots from 0, the limit becomes 6 and
     * the position becomes 0.
     */
    public final BoundedCursor flip() {
        this.limit = this.position;
        this.position = 0;
        this.markPosition = -1;
        return this;
    }

    public final BoundedCursor rewind() {
        this.position = 0;
        this.markPosition = -1;
        return this;
    }

    public final int remaining() {
        return this.limit - this.position;
    }

    public final boolean hasRemaining() {
        return this.position < this.limit;
    }

    public abstract boolean isDirect();

    /**
     * Returns the current position and then advances it by one. Throws when nothing remains.
     */
    final int takeIndex()
    throws Exception {
        if(this.position >= this.limit) {
        	throw Helpers.illegalStateDefault();
        } else {
            return this.position++;
        }
    }

    /**
     * Reserves count consecutive slots and returns the first one. With position 3, limit 10 and
     * count 4, it returns 3 and leaves the position at 7; count 8 throws without moving.
     */
    final int takeIndexes(int count)
    throws Exception {
        if(this.limit - this.position < count) {
        	throw Helpers.illegalStateDefault();
        } else {
            int start = this.position;
            this.position += count;
            return start;
        }
    }

    /**
     * Same as takeIndex, but fails through Helpers.illegalStateError instead of
     * illegalStateDefault.
     */
    final int takeIndexStrict()
    throws Exception {
        if(this.position >= this.limit) {
        	throw Helpers.illegalStateError();
        } else {
            return this.position++;
        }
    }

    final int takeIndexesStrict(int count)
    throws Exception {
        if(this.limit - this.position < count) {
        	throw Helpers.illegalStateError();
        } else {
            int start = this.position;
            this.position += count;
            return start;
        }
    }

    /**
     * The index is checked against the limit rather than the capacity, and does not depend on the
     * position.
     */
    final int checkIndex(int index)
    throws Exception {
        if(index >= 0 && index < this.limit) {
            return index;
        } else {
        	throw Helpers.indexOutOfBoundsError();
        }
    }

    final int checkRange(int offset, int length)
    throws Exception {
        // Written as length <= limit - offset so that a large offset plus length cannot overflow.
        if(offset >= 0 && length <= this.limit - offset) {
            return offset;
        } else {
        	throw Helpers.indexOutOfBoundsError();
        }
    }

    final int getMarkValue() {
        return this.markPosition;
    }

    /**
     * ORs the four values so that any negative sign bit causes a rejection. For example, offset 2,
     * length 3 and size 4 give size - 5 = -1, which throws; an offset + length that overflows also
     * turns negative.
     */
    static void checkBounds(int offset, int length, int size)
    throws Exception {
        if((offset | length | offset + length | size - (offset + length)) < 0) {
        	throw Helpers.indexOutOfBoundsError();
        }
    }
}
