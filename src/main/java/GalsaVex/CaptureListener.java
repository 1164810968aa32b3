package GalsaVex;

/**
 * Receives the lines of a response while they are captured.
 */
interface CaptureListener {
	void beginCapture(StringBuilder line);
	void endCapture(StringBuilder line, String value);
}
