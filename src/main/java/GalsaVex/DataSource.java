package GalsaVex;

/** A source of delimited rows, kept in store slots (not used by the driver). */
public interface DataSource {
}
