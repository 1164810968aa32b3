/*
 * Wraps a raw Vector and boxes primitives on the way in; callers append, overwrite by index or
 * resize, and subclasses can reach the protected Vector directly.
 */
package GalsaVex;

import java.util.Vector;

/**
 * Lists values.
 * 
 */
class ObjectList {

    protected Vector items = new Vector();

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * @see java.util.Vector#size()
     */
    public int size() {
        return items.size();
    }

    /**
     * @see java.util.Vector#setSize(int)
     */
    public void resize(int size) {
        // Growing pads the list with null elements; shrinking discards the trailing items.
        items.setSize(size);
    }

    /**
     * @see java.util.Vector#clear()
     */
    public void clear() {
        items.clear();
    }

    /**
     * @see java.util.Vector#addAll(java.util.Collection)
     */
    public void addAll(ObjectList list) {
        items.addAll(list.items);
    }

    /**
     * @see java.util.Vector#add(java.lang.Object)
     */
    public void addInt(int value) {
        items.add(new Integer(value));
    }

    /**
     * @see java.util.Vector#add(java.lang.Object)
     */
    public void addLong(long value) {
        items.add(new Long(value));
    }

    /**
     * @see java.util.Vector#add(java.lang.Object)
     */
    public void addBoolean(boolean value) {
        items.add(new Boolean(value));
    }

    public void setBoolean(int i, boolean value) {
        // setElementAt needs an existing index: an index at or past size() throws
        // ArrayIndexOutOfBoundsException rather than appending.
        items.setElementAt(new Boolean(value), i);
    }

    /**
     * @see java.util.Vector#add(java.lang.Object)
     */
    public void add(Object value) {
        items.add(value);
    }

    public void set(int i, Object value) {
        items.setElementAt(value, i);
    }
}
