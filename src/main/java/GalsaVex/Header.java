package GalsaVex;

/**
 * A message header.
 */
class Header {
	void reset() {
	}
}
