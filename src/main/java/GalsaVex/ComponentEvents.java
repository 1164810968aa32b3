package GalsaVex;

/** Base of the event hooks of bundled components. */
public interface ComponentEvents {
}
