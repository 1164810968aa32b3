package GalsaVex;

/** Base of the file event callbacks of a bundled component. */
public interface EventCallback {
}
