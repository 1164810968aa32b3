package GalsaVex;

/** Statistics of the query a storage request serves. */
public interface QueryStatistics {
}
