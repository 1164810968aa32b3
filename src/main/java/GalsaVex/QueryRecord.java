package GalsaVex;

/** The record of the query a storage request serves. */
public interface QueryRecord {
}
