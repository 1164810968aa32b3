package GalsaVex;

/**
 * A set that keeps insertion order.
 */
class OrderedSet<E> extends java.util.LinkedHashSet<E> {
}
