package GalsaVex;

/** The table transaction a function is evaluated in; none is kept by this engine. */
public interface TableTransaction {
}
