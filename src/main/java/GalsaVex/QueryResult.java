package GalsaVex;

/** The outcome of an index lookup. */
public interface QueryResult extends ColumnMatcher {
}
