package GalsaVex;

/**
 * Base of a protocol frame.
 */
class Frame {
}
