package GalsaVex;

/**
 * Base of cloneable address and key holders.
 */
public abstract class BaseAddress implements Cloneable {
}
