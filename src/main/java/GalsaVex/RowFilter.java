package GalsaVex;

/** Decides whether a row is kept. */
public interface RowFilter {

  FilterResult test(Row row) throws Exception;
}
