package GalsaVex;

/**
 * Base of the row iterators of a cursor; reset returns to the start.
 */
abstract class BaseIterator implements java.util.Iterator {
	public abstract void reset();
}
