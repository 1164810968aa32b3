package GalsaVex;

/** One row of a result. */
public class ResultRow {
}
