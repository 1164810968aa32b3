package GalsaVex;

/** Traces the calls of a storage request. */
public interface Tracer {
}
