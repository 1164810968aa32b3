package GalsaVex;

/** Base of the event listener interfaces of bundled components. */
public interface BaseEventListener {
}
