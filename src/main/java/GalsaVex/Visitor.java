package GalsaVex;

/** Visits the items of a SQL tree. */
public interface Visitor {
}
