package GalsaVex;

/** An evaluation of a function, prepared once and run per row. */
public interface Job {
}
