package GalsaVex;

/** A sink for the output of a component (progress and result pieces). */
public interface OutputHandler {
}
