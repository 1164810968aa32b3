package GalsaVex;

/** Compares names. */
public interface CollatorSource {
}
