package GalsaVex;

/**
 * Marker for component event listeners.
 */
public interface BaseListener {
}
